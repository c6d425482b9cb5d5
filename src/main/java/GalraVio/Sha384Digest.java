package GalraVio;

/** SHA-384 digest engine. */
public class Sha384Digest extends JcaDigest {

    public Sha384Digest() {
        super("SHA-384");
    }
}
