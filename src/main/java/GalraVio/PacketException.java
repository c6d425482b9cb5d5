package GalraVio;

/**
 * Unchecked error of the packet, stream and encoding code, with an optional numeric code
 * (for example 101 for an incomplete Huffman code, 0x87 for a partial write, 222 for a
 * type validation error). Also thrown where the code says PacketException.
 */
public class PacketException extends RuntimeException {

    private final int code;

    public PacketException(String message) {
        this(0, message);
    }

    public PacketException(int code, String message) {
        super(message);
        this.code = code;
    }

    public PacketException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.code = cause instanceof PacketException ? ((PacketException) cause).code : 0;
    }

    /** The numeric code given at construction, 0 when none was given. */
    public int getCode() {
        return code;
    }
}
