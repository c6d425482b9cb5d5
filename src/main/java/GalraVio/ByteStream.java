package GalraVio;

import java.util.Arrays;

/**
 * A growable byte buffer with one cursor: reads and writes both start at position, and length is
 * the number of valid bytes. The base of VarIntBuffer and the stream type QpackCodec reads and
 * writes.
 */
class ByteStream {

    protected byte[] data;
    protected int position;
    protected int length;

    public ByteStream() {
        data = new byte[64];
    }

    public ByteStream(byte[] bytes) {
        data = bytes.clone();
        length = bytes.length;
    }

    private void ensure(int capacity) {
        if (capacity > data.length) {
            data = Arrays.copyOf(data, Math.max(capacity, data.length * 2 + 16));
        }
    }

    private void need(int n) {
        if (n < 0 || position + n > length) {
            throw new PacketException(-1, "Not enough data: " + n + " byte(s) needed, " + (length - position) + " left.");
        }
    }

    public void writeByte(int b) {
        ensure(position + 1);
        data[position++] = (byte) b;
        if (position > length) {
            length = position;
        }
    }

    public void writeUnsignedByte(int b) {
        writeByte(b & 0xff);
    }

    public void write(byte[] bytes, int offset, int count) {
        ensure(position + count);
        System.arraycopy(bytes, offset, data, position, count);
        position += count;
        if (position > length) {
            length = position;
        }
    }

    public void write(byte[] bytes) {
        write(bytes, 0, bytes.length);
    }

    public void writeBytes(byte[] bytes) {
        write(bytes, 0, bytes.length);
    }

    public void setByte(int index, byte b) {
        data[index] = b;
    }

    public byte byteAt(int index) {
        if (index < 0 || index >= length) {
            throw new PacketException(-1, "Index " + index + " is outside the " + length + " byte(s) of data.");
        }
        return data[index];
    }

    public byte readByte() {
        need(1);
        return data[position++];
    }

    public int readUnsignedByte() {
        return readByte() & 0xff;
    }

    public byte[] readBytes(int n) {
        need(n);
        byte[] out = Arrays.copyOfRange(data, position, position + n);
        position += n;
        return out;
    }

    /** Reads n bytes as one unsigned big-endian value. */
    public long readLong(int n) {
        need(n);
        long v = 0L;
        for (int i = 0; i < n; i++) {
            v = v << 8 | (data[position++] & 0xff);
        }
        return v;
    }

    /** Reads a type tag written as a variable-length integer (2-bit width prefix). */
    public int readTag() {
        int first = readUnsignedByte();
        int len = 1 << (first >> 6);
        return (int) ((long) (first & 0x3f) << (8 * (len - 1)) | readLong(len - 1));
    }

    public int getPosition() {
        return position;
    }

    public int available() {
        return length - position;
    }

    public int remaining() {
        return length - position;
    }

    public int size() {
        return length;
    }

    /** Removes the bytes from start up to end; a cursor past them moves back with the data. */
    public void removeRange(int start, int end) {
        System.arraycopy(data, end, data, start, length - end);
        length -= end - start;
        if (position >= end) {
            position -= end - start;
        } else if (position > start) {
            position = start;
        }
    }

    public void rewind() {
        position = 0;
    }

    /** Empties the stream and lets go of its storage. */
    public void reset() {
        data = new byte[64];
        position = 0;
        length = 0;
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(data, length);
    }
}
