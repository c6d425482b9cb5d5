package GalraVio;

/** BLAKE2B-512 digest engine. */
public class Blake2bDigest extends JcaDigest {

    public Blake2bDigest() {
        super("BLAKE2B-512");
    }
}
