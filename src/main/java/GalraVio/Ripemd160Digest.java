package GalraVio;

/** RIPEMD160 digest engine. */
public class Ripemd160Digest extends JcaDigest {

    public Ripemd160Digest() {
        super("RIPEMD160");
    }
}
