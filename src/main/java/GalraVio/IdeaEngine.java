package GalraVio;

/** IDEA through javax.crypto.Cipher. */
public class IdeaEngine extends JcaCipherEngine {

    public IdeaEngine() {
        super("IDEA", 64, new SizeRange(128, 128, 0), 8);
    }
}
