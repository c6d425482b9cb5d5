package GalraVio;

/** Twofish through javax.crypto.Cipher. */
public class TwofishEngine extends JcaCipherEngine {

    public TwofishEngine() {
        super("Twofish", 128, new SizeRange(128, 256, 64), 16);
    }
}
