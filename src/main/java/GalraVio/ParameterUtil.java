package GalraVio;

/** Helpers for ByteParameters. */
final class ParameterUtil {

    private ParameterUtil() {
    }

    /** Replaces every null value with an empty array, so readers need no null checks. */
    public static void normalize(ByteParameters p) {
        p.keyBytes = orEmpty(p.keyBytes);
        p.ivBytes = orEmpty(p.ivBytes);
        p.tagBytes = orEmpty(p.tagBytes);
        p.macBytes = orEmpty(p.macBytes);
        p.signature = orEmpty(p.signature);
        p.nonce = orEmpty(p.nonce);
        p.salt = orEmpty(p.salt);
        p.digest = orEmpty(p.digest);
    }

    private static byte[] orEmpty(byte[] b) {
        return b == null ? Constants.EMPTY_BYTES : b;
    }
}
