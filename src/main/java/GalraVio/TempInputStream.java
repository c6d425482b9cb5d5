package GalraVio;

import java.io.InputStream;

/**
 * Reads a TempFileStream from its current read position.
 */
class TempInputStream extends InputStream {
    private final TempFileStream source;

    public TempInputStream(TempFileStream source) {
        this.source = source;
    }

    @Override
    public int read() {
        return source.readByte();
    }

    @Override
    public int read(byte[] b, int off, int len) {
        if (len == 0) {
            return 0;
        }
        return source.read(b, off, len);
    }
}
