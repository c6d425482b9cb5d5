package GalraVio;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A growable byte buffer that is also read and written as UTF-8 text. The callers name the same
 * operations differently (getText/asString/getValue/toText, size/length, toBytes/getBytes,
 * set/assign/setBytes), so each name is kept.
 */
public class ByteAccumulator {

    private byte[] buffer = new byte[32];
    private int count;

    public void clear() {
        count = 0;
    }

    public int size() {
        return count;
    }

    public int length() {
        return count;
    }

    /** The backing buffer; only the first size() bytes are valid. */
    public byte[] getBuffer() {
        return buffer;
    }

    /** A copy of the valid bytes. */
    public byte[] toBytes() {
        return Arrays.copyOf(buffer, count);
    }

    public byte[] getBytes() {
        return toBytes();
    }

    public void append(byte[] data, int length) {
        ensure(count + length);
        System.arraycopy(data, 0, buffer, count, length);
        count += length;
    }

    public void appendBytes(byte[] data, int length) {
        append(data, length);
    }

    public void appendAll(byte[] data) {
        append(data, data.length);
    }

    public void appendByte(byte b) {
        ensure(count + 1);
        buffer[count++] = b;
    }

    public void append(String text) {
        appendAll(text.getBytes(StandardCharsets.UTF_8));
    }

    public void appendText(String text) {
        append(text);
    }

    public void appendPrefix(String text) {
        append(text);
    }

    public void appendInt(int value) {
        append(Integer.toString(value));
    }

    public void appendLong(long value) {
        append(Long.toString(value));
    }

    /** Appends a flag word as hexadecimal, e.g. 0x3. */
    public void appendFlags(int flags) {
        append("0x" + Integer.toHexString(flags));
    }

    /** Replaces the content with the first length bytes of data. */
    public void set(byte[] data, int length) {
        clear();
        append(data, length);
    }

    public void assign(byte[] data, int length) {
        set(data, length);
    }

    public void setBytes(byte[] data, int length) {
        set(data, length);
    }

    public void copyFrom(ByteAccumulator other) {
        set(other.buffer, other.count);
    }

    public void setText(String text) {
        clear();
        append(text);
    }

    public void setValue(String text) {
        setText(text);
    }

    public String getText() {
        return new String(buffer, 0, count, StandardCharsets.UTF_8);
    }

    public String asString() {
        return getText();
    }

    public String getValue() {
        return getText();
    }

    public String toText() {
        return getText();
    }

    public String getSummary() {
        return getText();
    }

    /** Exact comparison of the text with s. */
    public boolean equalsText(String s) {
        return getText().equals(s);
    }

    /** Case-insensitive comparison of the text with s (option names). */
    public boolean matches(String s) {
        return getText().equalsIgnoreCase(s);
    }

    public int toInt() {
        return Integer.parseInt(getText().trim());
    }

    public long toLong() {
        return Long.parseLong(getText().trim());
    }

    @Override
    public String toString() {
        return getText();
    }

    private void ensure(int capacity) {
        if (capacity > buffer.length) {
            buffer = Arrays.copyOf(buffer, Math.max(capacity, buffer.length * 2));
        }
    }
}
