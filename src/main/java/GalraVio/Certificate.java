package GalraVio;

/** A certificate as the signing code uses it: the key it carries. */
class Certificate {

    private final KeyStore key;

    Certificate(KeyStore key) {
        this.key = key;
    }

    public KeyStore getKey() {
        return key;
    }
}
