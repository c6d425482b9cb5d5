package GalraVio;

/**
 * Base of the provider-backed digest (DigestGenerator): subclasses supply initialize,
 * updateDigest, computeDigest and reset.
 */
abstract class DigestBase implements Cloneable {

    /** Digest size in bits. */
    protected int legacyReadOnlyObjects;

    public abstract void initialize() throws CryptoException;

    protected abstract void updateDigest(byte[] buffer, int pos, int len) throws CryptoException;

    protected abstract byte[] computeDigest() throws CryptoException;

    public abstract void reset() throws CryptoException;

    public void update(byte[] buffer, int pos, int len) throws CryptoException {
        updateDigest(buffer, pos, len);
    }

    /** The digest of the data fed so far. */
    public byte[] digest() throws CryptoException {
        return computeDigest();
    }

    /** Feeds a chunk and copies it to output when given (.NET TransformBlock). */
    public int process(byte[] buffer, int pos, int len, byte[] output, int outputPos) throws CryptoException {
        updateDigest(buffer, pos, len);
        if (output != null) {
            System.arraycopy(buffer, pos, output, outputPos, len);
        }
        return len;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
