package GalraVio;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A seekable read-only source over a file; RandomAccessFile does the work.
 */
class RandomAccessSource extends RandomAccessFile {

    public RandomAccessSource(File file) throws IOException {
        super(file, "r");
    }

    /** Reads up to len bytes at the current position; -1 at the end of the file. */
    public int readBytes(byte[] b, int off, int len) throws IOException {
        return read(b, off, len);
    }
}
