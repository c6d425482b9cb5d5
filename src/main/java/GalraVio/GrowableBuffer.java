package GalraVio;

import java.util.Arrays;

/**
 * An in-memory byte array that grows as bytes are appended.
 */
class GrowableBuffer {
    private byte[] data = new byte[256];
    private int count;

    /** Appends src[from..to). */
    public void append(byte[] src, int from, int to) {
        ensure(count + to - from);
        System.arraycopy(src, from, data, count, to - from);
        count += to - from;
    }

    public void appendByte(byte b) {
        ensure(count + 1);
        data[count++] = b;
    }

    /** A copy of bytes [from..to). */
    public byte[] copyRange(int from, int to) {
        return Arrays.copyOfRange(data, from, to);
    }

    public byte byteAt(int index) {
        return data[index];
    }

    public int size() {
        return count;
    }

    public void clear() {
        data = new byte[256];
        count = 0;
    }

    public byte[] toArray() {
        return Arrays.copyOf(data, count);
    }

    private void ensure(int capacity) {
        if (capacity > data.length) {
            data = Arrays.copyOf(data, Math.max(capacity, data.length * 2));
        }
    }
}
