package GalraVio;

/**
 * Unchecked wrapper of a component's PacketException, with its message.
 */
public class RuntimeWrapper extends RuntimeException {
    public RuntimeWrapper(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
