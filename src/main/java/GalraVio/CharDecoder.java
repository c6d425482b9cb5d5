package GalraVio;

import java.nio.charset.StandardCharsets;

/**
 * Decodes bytes to text.
 */
class CharDecoder {
    /**
     * Text of len bytes of data from off, read as UTF-8.
     */
    public static String decode(byte[] data, int off, int len) {
        return new String(data, off, len, StandardCharsets.UTF_8);
    }
}
