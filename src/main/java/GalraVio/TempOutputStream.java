package GalraVio;

import java.io.OutputStream;

/**
 * Writes into a TempFileStream.
 */
class TempOutputStream extends OutputStream {
    private final TempFileStream sink;

    public TempOutputStream(TempFileStream sink) {
        this.sink = sink;
    }

    @Override
    public void write(int b) {
        sink.writeByte(b);
    }

    @Override
    public void write(byte[] b, int off, int len) {
        sink.write(b, off, len);
    }
}
