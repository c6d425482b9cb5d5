package GalraVio;

/** Signs and verifies with the key pair given to init. */
public interface Signer {

    void init(KeyParameters kp) throws CryptoException;

    KeyParameters getParameters();

    void reset();

    byte[] sign(byte[] input, String alg, int mode) throws CryptoException;

    boolean verify(byte[] signature, byte[] input, String alg) throws CryptoException;
}
