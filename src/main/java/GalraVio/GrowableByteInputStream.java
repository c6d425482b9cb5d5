/*
 * Reads bytes from an in-memory array that append can extend while reading continues, and drops
 * consumed bytes once enough have been read.
 */
package GalraVio;

import java.io.IOException;
import java.io.InputStream;

class GrowableByteInputStream extends InputStream {
    int readPos = 0;
    byte[] buffer = null;

    public GrowableByteInputStream(byte[] data) {
        this.buffer = data;
    }

    public void append(byte[] data, int offset, int len) {
        // Grows the array by len bytes, keeping existing contents.
        int end = this.buffer.length;
        // Each append copies the whole array, consumed bytes included until compaction.
        byte[] tmp = new byte[end + len];
        System.arraycopy(this.buffer, 0, tmp, 0, end);
        this.buffer = tmp;

        // New data is written after the bytes not yet read.
        System.arraycopy(data, offset, this.buffer, end, len);
    }

    @Override
    public int read() {
        // Compact the buffer once more than 64 KiB has been consumed.
        if(readPos > 65536) {
            // E.g. readPos 70000 in a 100000-byte buffer keeps the last 30000 bytes and resets
            // readPos to 0.
            byte[] tmp = new byte[this.buffer.length - readPos];
            System.arraycopy(this.buffer, readPos, tmp, 0, this.buffer.length - readPos);
            this.buffer = tmp;
            readPos = 0;
        }

        // Masking with 0xff returns 0 to 255, leaving -1 to mean no unread data.
        return (readPos < this.buffer.length) ? (this.buffer[readPos++] & 0xff) : -1;
    }

    @Override
    public int read(byte[] data) throws IOException {
        return this.read(data, 0, data.length);
    }

    @Override
    public int read(byte[] data, int offset, int len) throws IOException {
        int i = 0;
        for(i = 0; i < len; i++) {
            int ch = this.read();
            if(ch == -1) {
                break;
            }

            // A null array still consumes and counts the bytes, acting as a skip.
            if(data != null) {
                data[offset + i] = (byte)ch;
            }
        }

        // End of data gives -1 only when nothing was read and len is positive; len 0 returns 0.
        return (i == 0 && len > 0) ? -1 : i;
    }
}
