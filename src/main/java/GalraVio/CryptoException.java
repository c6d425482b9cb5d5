package GalraVio;

/**
 * Checked error of the hash, MAC, cipher and signature code (also named CryptoException
 * at some call sites).
 */
public class CryptoException extends Exception {

    public CryptoException(String message) {
        super(message);
    }
}
