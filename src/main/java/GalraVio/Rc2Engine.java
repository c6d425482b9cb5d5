package GalraVio;

/** RC2 (64-bit block, 40- to 1024-bit keys) through javax.crypto.Cipher. */
public class Rc2Engine extends JcaCipherEngine {

    public Rc2Engine() {
        super("RC2", 64, new SizeRange(40, 1024, 8), 8);
    }
}
