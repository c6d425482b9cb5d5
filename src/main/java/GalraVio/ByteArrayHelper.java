package GalraVio;

import java.util.Arrays;

/** Byte array comparison. */
final class ByteArrayHelper {

    private ByteArrayHelper() {
    }

    public static boolean areEqual(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }
}
