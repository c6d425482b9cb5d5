package GalraVio;

/**
 * Byte array helpers.
 */
public class ByteArrays {
    /** A new array with the same bytes; null stays null. */
    public static byte[] copy(byte[] src) {
        return src == null ? null : src.clone();
    }
}
