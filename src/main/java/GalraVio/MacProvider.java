package GalraVio;

/**
 * A keyed MAC chosen by name. HmacCalculator (also called Mac) and MacHasher spell two of the
 * methods differently (update/process, getMac/getResult); each spelling hands on to the other.
 */
public interface MacProvider {

    void init(String algorithm, byte[] key) throws CryptoException;

    /** Feeds data; when last is set the MAC of everything fed is taken. */
    default void update(byte[] data, int offset, int length, boolean last) throws CryptoException {
        process(data, offset, length, last);
    }

    default void process(byte[] data, int offset, int length, boolean last) throws CryptoException {
        update(data, offset, length, last);
    }

    void reset() throws CryptoException;

    default byte[] getMac() {
        return getResult();
    }

    default byte[] getResult() {
        return getMac();
    }
}
