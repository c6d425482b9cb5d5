package GalraVio;

/** SHA-512 digest engine. */
public class Sha512Hash extends JcaDigest {

    public Sha512Hash() {
        super("SHA-512");
    }
}
