package GalraVio;

/**
 * Bit order helpers for prefix codes.
 */
final class BitOrder {

    private BitOrder() {
    }

    /** Reverses the low 16 bits of value. */
    public static int reverse(int value) {
        return Integer.reverse(value) >>> 16;
    }
}
