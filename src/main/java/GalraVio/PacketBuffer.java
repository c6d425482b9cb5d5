package GalraVio;

import java.util.Arrays;

/**
 * Growable byte buffer with big-endian writes at the end, reads at given offsets, and a read
 * position for sequential reads.
 */
class PacketBuffer {
    private byte[] data;
    private int count;
    private int readPos;

    public PacketBuffer() {
        data = new byte[64];
    }

    public PacketBuffer(byte[] bytes) {
        setBytes(bytes);
    }

    private void ensure(int extra) {
        if (count + extra > data.length) {
            data = Arrays.copyOf(data, Math.max(data.length * 2, count + extra));
        }
    }

    public void writeByte(int b) {
        ensure(1);
        data[count++] = (byte) b;
    }

    public void writeShort(int v) {
        writeByte(v >> 8);
        writeByte(v);
    }

    public void writeUInt32(long v) {
        writeByte((int) (v >> 24));
        writeByte((int) (v >> 16));
        writeByte((int) (v >> 8));
        writeByte((int) v);
    }

    public void writeBytes(byte[] b) {
        write(b, 0, b.length);
    }

    public void writeBytesRange(byte[] b, int offset, int length) {
        write(b, offset, length);
    }

    public void write(byte[] b, int offset, int length) {
        ensure(length);
        System.arraycopy(b, offset, data, count, length);
        count += length;
    }

    /** Overwrites the 2-byte big-endian field at pos. */
    public void writeAt(int pos, long v) {
        data[pos] = (byte) (v >> 8);
        data[pos + 1] = (byte) v;
    }

    /** Replaces the content with a copy of bytes and rewinds the read position. */
    public void setBytes(byte[] bytes) {
        data = Arrays.copyOf(bytes, Math.max(bytes.length, 16));
        count = bytes.length;
        readPos = 0;
    }

    public int readByte(int pos) {
        return data[pos] & 0xFF;
    }

    /** Unsigned 16-bit value at pos. */
    public int readShort(int pos) {
        return (readByte(pos) << 8) | readByte(pos + 1);
    }

    public long readUInt32(int pos) {
        return ((long) readShort(pos) << 16) | readShort(pos + 2);
    }

    public byte[] readBytes(int pos, int length) {
        return Arrays.copyOfRange(data, pos, pos + length);
    }

    /** Reads the next 4 bytes as a signed int and moves past them. */
    public int readInt() {
        int v = (int) readUInt32(readPos);
        readPos += 4;
        return v;
    }

    public int remaining() {
        return count - readPos;
    }

    public int size() {
        return count;
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(data, count);
    }
}
