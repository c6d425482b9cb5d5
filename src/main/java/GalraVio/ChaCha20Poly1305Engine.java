package GalraVio;

/**
 * ChaCha20-Poly1305 (RFC 8439: 12-byte nonce, 16-byte tag appended) through javax.crypto.Cipher.
 * The JDK's AEAD starts at counter 1 and has no extended-nonce variant, so other values of the
 * two options are refused.
 */
public class ChaCha20Poly1305Engine extends JcaCipherEngine {

    private long initialCounter;
    private int variant;

    public ChaCha20Poly1305Engine() {
        super("ChaCha20", 0, new SizeRange(256, 256, 0), 12);
    }

    public void setInitialCounter(long counter) {
        initialCounter = counter;
    }

    public void setAlgorithm(int algorithm) {
        variant = algorithm;
    }

    @Override
    protected String transformation() throws CryptoException {
        if (initialCounter != 0 || variant != 0) {
            throw new CryptoException("ChaCha20-Poly1305 takes no initial counter or variant.");
        }
        return "ChaCha20-Poly1305";
    }

    @Override
    protected int overhead() {
        return 16;
    }
}
