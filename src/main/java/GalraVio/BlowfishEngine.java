package GalraVio;

/** Blowfish through javax.crypto.Cipher. */
public class BlowfishEngine extends JcaCipherEngine {

    public BlowfishEngine() {
        super("Blowfish", 64, new SizeRange(32, 448, 8), 8);
    }
}
