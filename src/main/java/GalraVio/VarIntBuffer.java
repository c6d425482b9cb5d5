/*
 * Writes and reads unsigned variable-length integers in a growable byte stream. The top two bits
 * of the first byte give the width (00, 01, 10 or 11 for 1, 2, 4 or 8 bytes), and the other bits
 * hold the value big-endian, so values up to 2^62-1 fit. It can also write a value preceded by its
 * width, and a byte array preceded by its length. reset rewinds the stream for reuse.
 */
package GalraVio;

class VarIntBuffer extends ByteStream {

    public VarIntBuffer() {
        super();
    }

    public VarIntBuffer(byte[] data) {
        super(data);
    }

    /**
     * Negative values throw, and values above 2^62-1 return -1.
     */
    public static int encodedLength(long value) {
        if (value < 0L) {
            throw new PacketException(-1, "Failed to write variable length integer: " + value);
        }

        if (value <= 63L) {
            return 1;
        } else if (value <= 16383L) {
            return 2;
        } else if (value <= 1073741823L) {
            return 4;
        } else if (value <= 4611686018427387903L) {
            return 8;
        }
        return -1;
    }

    public void writeVarInt(long value) {
        if (value >= 0L && value <= 63L) {
            writeByte((byte) value);
        } else if (value >= 0L && value <= 16383L) {
            // For example, 300 (0x12C) is written as 0x41 0x2C: the high byte 0x01 is tagged with
            // 0x40.
            writeUnsignedByte(((int) value >> 8) | 0x40);
            writeUnsignedByte((int) value & 0xff);
        } else if (value >= 0L && value <= 1073741823L) {
            writeUnsignedByte((int) (value >> 24 & 0xff) | 0x80);
            writeUnsignedByte((int) (value >> 16 & 0xff));
            writeUnsignedByte((int) (value >> 8 & 0xff));
            writeUnsignedByte((int) (value & 0xff));
        } else if (value >= 0L && value <= 4611686018427387903L) {
            writeUnsignedByte((int) (value >> 56 & 0xff) | 0xc0);
            writeUnsignedByte((int) (value >> 48 & 0xff));
            writeUnsignedByte((int) (value >> 40 & 0xff));
            writeUnsignedByte((int) (value >> 32 & 0xff));
            writeUnsignedByte((int) (value >> 24 & 0xff));
            writeUnsignedByte((int) (value >> 16 & 0xff));
            writeUnsignedByte((int) (value >> 8 & 0xff));
            writeUnsignedByte((int) (value & 0xff));
        } else {
            throw new PacketException(-1, "Failed to write variable length integer.");
        }
    }

    /**
     * Writes the width as its own one-byte varint first. For example, 300 becomes 0x02 0x41 0x2C.
     */
    public void writeVarIntWithPrefix(long value) {
        int valueBits = 8;
        if (value >= 0L && value <= 63L) {
            valueBits = 1;
        } else if (value >= 0L && value <= 16383L) {
            valueBits = 2;
        } else if (value >= 0L && value <= 1073741823L) {
            valueBits = 4;
        } else if (value >= 0L && value <= 4611686018427387903L) {
            valueBits = 8;
        } else {
            throw new PacketException(-1, "Invalid variable length integer.");
        }
        writeVarInt(valueBits);
        writeVarInt(value);
    }

    public long readVarInt(int[] length) {
        long value = readUnsignedByte() & 0xff;
        // The two tag bits shift down to 0 through 3, giving a width of 1, 2, 4 or 8. For example,
        // 0x41 yields width 2 and leading bits 1, and the next byte 0x2C then gives 300.
        int len = 1 << ((value & 0xc0) >> 6);
        value &= 0x3f;
        // The array is optional; when given, its first slot receives the width.
        if (length != null && length.length > 0) {
            length[0] = len;
        }

        if (len == 1) {
            return value;
        }
        if (len == 2) {
            return value << 8 | readUnsignedByte() & 0xff;
        }
        if (len == 4) {
            // The 4-byte form reads the remaining three bytes as one value.
            return value << 24 | readLong(3);
        }
        if (len == 8) {
            return value << 56 | readLong(7);
        }

        throw new PacketException(-1, "Failed to decode variable length integer.");
    }

    public long readVarIntNoWidth() {
        return readVarInt((int[]) null);
    }

    public long readLengthPrefixedVarInt() {
        // Reads the width written by writeVarIntWithPrefix and checks it against the width
        // actually decoded, throwing on a mismatch.
        int length = (int) readVarIntNoWidth();

        int[] vlen = new int[] { 0 };
        long ret = readVarInt(vlen);
        if (length != vlen[0]) {
            throw new PacketException(-1, "Failed to decode length and variable length integer.");
        }

        return ret;
    }

    /**
     * The first value is written plain and the second with its width prefix.
     */
    public void writeVarIntPair(long value1, long value2) {
        writeVarInt(value1);
        writeVarIntWithPrefix(value2);
    }

    public void writeByteArray(byte[] data) {
        // The length comes first, so an empty array writes only the single byte 0.
        writeVarInt(data.length);
        if (data.length > 0) {
            writeBytes(data);
        }
    }

    @Override
    public void reset() {
        // Rewinds position and length without clearing the bytes.
        position = 0;
        length = 0;
    }
}
