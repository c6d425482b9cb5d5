package GalraVio;

import java.security.SecureRandom;

/** Random bytes for nonces and IVs. */
final class SecureRandomUtil {

    private static final SecureRandom RANDOM = new SecureRandom();

    private SecureRandomUtil() {
    }

    public static byte[] nextBytes(int count) {
        byte[] out = new byte[count];
        RANDOM.nextBytes(out);
        return out;
    }
}
