package GalraVio;

/** Small string tests used by the crypto and JOSE code. */
public final class StringChecks {

    private StringChecks() {
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
