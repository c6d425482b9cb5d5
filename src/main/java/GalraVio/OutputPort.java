package GalraVio;

import java.io.OutputStream;

/**
 * An output of a coder: the stream it writes.
 */
class OutputPort {
    private final OutputStream stream;

    public OutputPort(OutputStream stream) {
        this.stream = stream;
    }

    public OutputStream getStream() {
        return stream;
    }
}
