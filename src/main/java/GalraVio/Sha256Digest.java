package GalraVio;

/** SHA-256 digest engine. */
public class Sha256Digest extends JcaDigest {

    public Sha256Digest() {
        super("SHA-256");
    }
}
