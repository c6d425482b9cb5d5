package GalraVio;

/**
 * Base of the in-house digest engines (a port of .NET HashAlgorithm; NamedDigest calls it
 * DigestEngine). Subclasses supply hashCore (absorb input), hashFinal (pad and output) and reset.
 */
public abstract class AbstractHash implements Cloneable {

    /** Output size in bits. */
    protected int hashSize;

    /** The last value hashFinal produced. */
    protected byte[] hashValue;

    protected abstract void hashCore(byte[] data, int offset, int length);

    protected abstract byte[] hashFinal();

    /** Starts a new hash. */
    public abstract void reset();

    public void update(byte[] data, int offset, int length) {
        hashCore(data, offset, length);
    }

    /**
     * Hashes a chunk and copies it to output (when given), as .NET TransformBlock does.
     */
    public int transform(byte[] data, int offset, int length, byte[] output, int outputOffset) {
        hashCore(data, offset, length);
        if (output != null) {
            System.arraycopy(data, offset, output, outputOffset, length);
        }
        return length;
    }

    /** Ends the hash, returns its value and starts a new one. */
    public byte[] finish() {
        byte[] value = hashFinal();
        hashValue = value;
        reset();
        return value;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
