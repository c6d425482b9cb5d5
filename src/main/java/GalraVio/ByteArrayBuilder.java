package GalraVio;

import java.util.Arrays;

/** A growable byte array: appended bytes stay in one buffer that getBuffer() exposes. */
public class ByteArrayBuilder {

    private byte[] buffer = new byte[64];
    private int count;

    public ByteArrayBuilder append(byte[] data) {
        return appendRange(data, 0, data.length);
    }

    public ByteArrayBuilder appendRange(byte[] data, int offset, int length) {
        ensure(count + length);
        System.arraycopy(data, offset, buffer, count, length);
        count += length;
        return this;
    }

    /** The backing buffer; only the first size() bytes are valid. */
    public byte[] getBuffer() {
        return buffer;
    }

    public int size() {
        return count;
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(buffer, count);
    }

    /** True when both arrays are null or hold the same bytes. */
    public static boolean bytesEqual(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }

    private void ensure(int capacity) {
        if (capacity > buffer.length) {
            buffer = Arrays.copyOf(buffer, Math.max(capacity, buffer.length * 2));
        }
    }
}
