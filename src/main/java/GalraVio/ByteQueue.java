package GalraVio;

import java.util.Arrays;

/**
 * Growable byte queue: appended at the end, removed from any range.
 */
class ByteQueue {
    private byte[] data = new byte[256];
    private int count;

    public void append(byte[] b) {
        if (count + b.length > data.length) {
            data = Arrays.copyOf(data, Math.max(data.length * 2, count + b.length));
        }
        System.arraycopy(b, 0, data, count, b.length);
        count += b.length;
    }

    public int size() {
        return count;
    }

    public void clear() {
        count = 0;
    }

    /** Removes length bytes from offset. */
    public void remove(int offset, int length) {
        System.arraycopy(data, offset + length, data, offset, count - offset - length);
        count -= length;
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(data, count);
    }
}
