package GalraVio;

/** CAST-128 (CAST5) through javax.crypto.Cipher. */
public class CastEngine extends JcaCipherEngine {

    public CastEngine() {
        super("CAST5", 64, new SizeRange(40, 128, 8), 8);
    }
}
