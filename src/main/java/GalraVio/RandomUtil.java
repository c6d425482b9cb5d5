package GalraVio;

import java.security.SecureRandom;

/**
 * Random bytes from the JDK's SecureRandom.
 */
final class RandomUtil {
    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomUtil() {
    }

    public static byte[] nextBytes(int count) {
        byte[] b = new byte[count];
        RANDOM.nextBytes(b);
        return b;
    }
}
