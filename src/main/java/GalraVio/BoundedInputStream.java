/*
 * Exposes the bytes from pos up to pos+len of a RandomAccessSource as an InputStream. Each read
 * first seeks the source to this stream's own position, so the result does not depend on where the
 * source's pointer was left. The position then advances by the bytes delivered and stops at end.
 */
package GalraVio;

import java.io.IOException;
import java.io.InputStream;

class BoundedInputStream extends InputStream {

    RandomAccessSource source;

    long position;

    long end;

    public BoundedInputStream(RandomAccessSource source, long pos, long len) {
        this.source = source;
        this.position = pos;
        this.end = pos + len;
    }

    @Override
    public int available() {
        return (int) (end - position);
    }

    @Override
    public int read() throws IOException {
        if (position == end) {
            return -1;
        }

        source.seek(position++);
        return source.readByte() & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // Trims the request to the bytes left before end. Only when nothing at all is left does it
        // report end of stream with -1.
        if (len > end - position) {
            len = (int) (end - position);
            if (len == 0) {
                return -1;
            }
        }

        source.seek(position);
        int ret = source.readBytes(b, off, len);
        if (ret > 0) {
            // Moves forward by the bytes actually read, so a short read skips nothing.
            position += ret;
        }
        return ret;
    }

    @Override
    public long skip(long len) {
        // A negative skip moves nothing and returns 0. A skip past end stops at end, so the
        // returned count can be smaller than asked.
        if (len < 0) {
            return 0;
        }
        if (len > end - position) {
            len = end - position;
        }
        position += len;
        return len;
    }

}
