package GalraVio;

import java.io.IOException;

/**
 * Coder properties or a stream format that this code does not handle.
 */
class UnsupportedFormatException extends IOException {

    public UnsupportedFormatException(String message) {
        super(message);
    }
}
