package GalraVio;

/** MD5 digest engine. */
public class Md5Digest extends JcaDigest {

    public Md5Digest() {
        super("MD5");
    }
}
