package GalraVio;

/** MD4 digest engine. */
public class Md4Digest extends JcaDigest {

    public Md4Digest() {
        super("MD4");
    }
}
