package GalraVio;

import java.io.InputStream;

/**
 * An input of a coder: the stream it reads, and where its data starts and ends in that stream
 * (an end of 0 means up to the end of the stream).
 */
class InputPort {
    private final InputStream stream;
    private final long start;
    private final long end;

    public InputPort(InputStream stream) {
        this(stream, 0L, 0L);
    }

    public InputPort(InputStream stream, long start, long end) {
        this.stream = stream;
        this.start = start;
        this.end = end;
    }

    public InputStream getStream() {
        return stream;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }
}
