package GalraVio;

/** BLAKE2S-256 digest engine. */
public class Blake2sDigest extends JcaDigest {

    public Blake2sDigest() {
        super("BLAKE2S-256");
    }
}
