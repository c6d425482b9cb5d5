package GalraVio;

/** SHA-1 digest engine. */
public class Sha1Digest extends JcaDigest {

    public Sha1Digest() {
        super("SHA-1");
    }
}
