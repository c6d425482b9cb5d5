/*
 * Builds and parses a segment of a reliable transport in a byte buffer with a 13-byte fixed
 * header. Byte 0 holds the flags, bytes 1 and 2 the header length, 3 to 6 the sequence number, 7
 * to 10 the acknowledgement number, and 11 and 12 the data length. Outgoing segments are built in
 * order: constructor, header extras such as window size or EACK numbers, updateLength, payload,
 * then toBytes, which fills in the data length. Incoming segments are read from an array, with the
 * sequence and acknowledgement numbers cached on construction. The timeout, retransmit count and
 * link fields are public for outside use.
 */
package GalraVio;

class TcpSegment extends BaseSegment
{
    /**
     * Shared zero-length result for segments without data.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];
    private PacketBuffer dataBuffer = new PacketBuffer();
    private long seqNumber = -1L;
    private long ackNumber = -1L;
    public double timeout = 0.0D;
    public int retransmitCount = 0;
    public TcpSegment next = null;
    public TcpSegment previous = null;

    TcpSegment()
    {
    }

    /**
     * Sets 0x40 in the flags and keeps the low 8 bits; both lengths are written as zero here and
     * filled in later by updateLength and toBytes.
     */
    public TcpSegment(int flags, int maxOutstandingSegments, int maxSegmentSize, long seqNumber, long ackNumber)
    {
        flags = (flags | 0x40) & 0xFF;

        this.dataBuffer.writeByte((byte)flags);
        this.dataBuffer.writeShort(0);
        this.dataBuffer.writeUInt32(seqNumber);
        this.dataBuffer.writeUInt32(ackNumber);

        this.dataBuffer.writeShort(0);

        this.seqNumber = seqNumber;
        this.ackNumber = ackNumber;
    }

    /**
     * Sequence and acknowledgement numbers are read once at offsets 3 and 7.
     */
    public TcpSegment(byte[] data)
    {
        this.dataBuffer.setBytes(data);
        validate();

        this.seqNumber = this.dataBuffer.readUInt32(3);
        this.ackNumber = this.dataBuffer.readUInt32(7);
    }

    public int getHeaderLength()
    {
        // The 16-bit header length at offset 1, which is also where the payload starts.
        return this.dataBuffer.readShort(1);
    }

    /**
     * Masked to 16 bits, so lengths from 32768 to 65535 read as positive values.
     */
    public int getDataLength() {
        return this.dataBuffer.readShort(11) & 0xFFFF;
    }

    @Override
    public int getTotalLength()
    {
        return this.dataBuffer.size();
    }

    public long getSeqNumber()
    {
        return this.seqNumber;
    }

    public long getAckNumber()
    {
        return this.ackNumber;
    }

    /**
     * Each flag is one bit of byte 0: SYN 0x1, ACK 0x2, EACK 0x4, RST 0x8, NUL 0x10.
     */
    public boolean isSyn()
    {
        return (this.dataBuffer.readByte(0) & 0x1) == 1;
    }

    public boolean isAck() {
        return (this.dataBuffer.readByte(0) & 0x2) == 2;
    }

    public boolean isEack() {
        return (this.dataBuffer.readByte(0) & 0x4) == 4;
    }

    public boolean isRst() {
        return (this.dataBuffer.readByte(0) & 0x8) == 8;
    }

    public boolean isNul() {
        return (this.dataBuffer.readByte(0) & 0x10) == 16;
    }

    /**
     * EACK numbers fill 4-byte slots from offset 13 to the end of the header; a header length of
     * 21 gives (21 - 13) / 4 = 2 numbers, at 13 and 17.
     */
    public long[] getEackNumbers()
    {
        int eackCount = (getHeaderLength() - 13) / 4;

        long[] eackNumbers = new long[eackCount];
        for (int i = 0; i < eackCount; i++) {
            eackNumbers[i] = getLongAt(13 + i * 4);
        }
        return eackNumbers;
    }

    /**
     * Appends two bytes at the current end of the buffer, so it must be called in header order
     * before updateLength.
     */
    public void setWindowSize(int windowSize)
    {
        this.dataBuffer.writeShort(windowSize);
    }

    public void appendLong(long val) {
        this.dataBuffer.writeUInt32(val);
    }

    public void setPayload(byte[] data)
    {
        this.dataBuffer.writeBytes(data);
    }

    public void setPayloadRange(byte[] data, int offset, int length)
    {
        this.dataBuffer.writeBytesRange(data, offset, length);
    }

    /**
     * Records the current buffer size as the header length, so it must run after all header fields
     * and before any payload.
     */
    public void updateLength()
    {
        this.dataBuffer.writeAt(1, (long) this.dataBuffer.size());
    }

    /**
     * The data length is the total size minus the header length, so the payload must already be
     * written.
     */
    public byte[] toBytes()
    {
        writeLength();
        finish();
        return this.dataBuffer.toByteArray();
    }

    /**
     * The payload begins right after the header and spans the data length.
     */
    public byte[] getPayload()
    {
        int length = getDataLength();
        if (length == 0) {
            return EMPTY_BYTES;
        }
        return this.dataBuffer.readBytes(getHeaderLength(), length);
    }

    public int getUnsignedShortAt(int pos) {
        return this.dataBuffer.readShort(pos);
    }

    public long getLongAt(int pos)
    {
        return this.dataBuffer.readUInt32(pos);
    }

    private void writeLength() {
        this.dataBuffer.writeAt(11, (long) (this.dataBuffer.size() - getHeaderLength()));
    }

    private void finish()
    {
    }

    private void validate() {
    }

    public String describe(boolean outgoing) {
        String desc = outgoing ? "SEND: " : "RECV: ";
        return describeWith(desc);
    }

    /**
     * A comma goes before a flag only when the text has already grown past the prefix, giving
     * forms like "[SYN,ACK] Seq=1, Ack=0, DataLen=0".
     */
    private String describeWith(String desc) {
        String pre = desc + "[";
        ByteAccumulator descSB = new ByteAccumulator();
        descSB.appendPrefix(pre);
        if (isSyn()) {
            descSB.append("SYN");
        }
        if (isAck()) {
            if (descSB.length() > pre.length()) {
                descSB.append(",");
            }
            descSB.append("ACK");
        }
        if (isEack()) {
            if (descSB.length() > pre.length()) {
                descSB.append(",");
            }
            descSB.append("EACK");
        }
        if (isNul()) {
            if (descSB.length() > pre.length()) {
                descSB.append(",");
            }
            descSB.append("NUL");
        }
        if (isRst()) {
            if (descSB.length() > pre.length()) {
                descSB.append(",");
            }
            descSB.append("RST");
        }
        if (getDataLength() > 0) {
            if (descSB.length() > pre.length()) {
                descSB.append(",");
            }
            descSB.append("DATA");
        }
        descSB.append("] Seq="); descSB.appendLong(getSeqNumber());
        descSB.append(", Ack="); descSB.appendLong(getAckNumber());
        if (isSyn()) {
            // SYN segments carry three 16-bit fields after the fixed header, at offsets 13, 15 and
            // 17.
            descSB.append(", MaxOutstandingSegments="); descSB.appendInt(getUnsignedShortAt(13));
            descSB.append(", MaxSegmentSize="); descSB.appendInt(getUnsignedShortAt(15));
            descSB.append(", Options="); descSB.appendFlags(getUnsignedShortAt(17));
        }
        if (isEack()) {
            long[] eackNumbers = getEackNumbers();
            for (int i = 0; i < eackNumbers.length; i++) {
                if (i > 0)
                    descSB.append(",");
                else
                    descSB.append(", EACK=");
                descSB.appendLong(eackNumbers[i]);
            }
        }
        descSB.append(", DataLen=");
        descSB.appendInt(getDataLength());

        return descSB.toText();
    }


    /**
     * True only if the array holds the 13-byte header and header length plus data length equals
     * the array size; a shorter array is not consistent.
     */
    public static boolean hasConsistentLength(byte[] data) {
        // Reads both big-endian 16-bit lengths from the raw bytes; header 13 with data 5 is
        // consistent only for an 18-byte array.
        if (data.length < 13) {
            return false;
        }
        int headerLen = ((data[1] & 0xFF) << 8 | data[2] & 0xFF);
        int dataLen = ((data[11] & 0xFF) << 8 | data[12] & 0xFF);
        return headerLen + dataLen == data.length;
    }

    /**
     * Reads byte 0 without a length check, so the array must not be empty.
     */
    public static boolean isSynPacket(byte[] data) {
        int flags = data[0];
        return (flags & 0x1) == 1;
    }

    @Override
    public String toString()
    {
        // Describes the segment without a direction prefix and adds the retransmit count.
        return super.toString() + " " + describeWith("") + " RetransmitCount:" + this.retransmitCount;
    }
}
