package GalraVio;

/** RC4 (ARCFOUR), a stream cipher through javax.crypto.Cipher. */
public class Rc4Engine extends JcaCipherEngine {

    public Rc4Engine() {
        super("ARCFOUR", 0, new SizeRange(40, 2048, 8), 0);
    }
}
