package GalraVio;

import java.io.InputStream;

/**
 * Data that can be read back: in chunks, as a stream, with its length.
 */
interface StreamSource {
    /** Reads up to count bytes; -1 at the end of the data. */
    int read(byte[] buffer, int offset, int count);

    long getLength();

    /** A size announced ahead of the data, which getLength reports while positive. */
    void setDeclaredSize(long size);

    InputStream getInputStream();
}
