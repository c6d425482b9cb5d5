package GalraVio;

/** MD2 digest engine. */
public class Md2Digest extends JcaDigest {

    public Md2Digest() {
        super("MD2");
    }
}
