package GalraVio;

/**
 * A digest chosen by name. NamedDigest and MessageDigestHash spell three of the methods
 * differently (setAlgorithm/init, reset/finish, getLastOutput/getDigestValue); each spelling
 * hands on to the other, so an implementor writes one of each pair.
 */
public interface HashAlgorithm extends Cloneable {

    default void setAlgorithm(String algorithm) throws CryptoException {
        init(algorithm);
    }

    default void init(String algorithm) throws CryptoException {
        setAlgorithm(algorithm);
    }

    /** Feeds data; when isFinal is set the digest of everything fed is taken. */
    void update(byte[] data, int offset, int length, boolean isFinal) throws CryptoException;

    default void reset() throws CryptoException {
        finish();
    }

    default void finish() throws CryptoException {
        reset();
    }

    default byte[] getLastOutput() {
        return getDigestValue();
    }

    default byte[] getDigestValue() {
        return getLastOutput();
    }

    /** An independent copy that continues the same running hash. */
    HashAlgorithm copy() throws PacketException;

    Object clone() throws CloneNotSupportedException;
}
