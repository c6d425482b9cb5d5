package GalraVio;

/** SHA-224 digest engine. */
public class Sha224Digest extends JcaDigest {

    public Sha224Digest() {
        super("SHA-224");
    }
}
