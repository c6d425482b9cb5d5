package GalraVio;

/**
 * STREAM frame (types 0x08-0x0f, RFC 9000 section 19.8). The low three type bits say whether an
 * offset (0x04) and a length (0x02) are present and whether this is the final frame (0x01);
 * without a length the data runs to the end of the packet.
 */
class StreamFrame extends AsnElement {
    public long streamId;
    public long offset;
    public byte[] data = new byte[0];

    public boolean isFin() {
        return (type & 0x01) != 0;
    }

    @Override
    public void decodeBody(VarIntBuffer buffer) {
        streamId = buffer.readVarIntNoWidth();
        offset = (type & 0x04) != 0 ? buffer.readVarIntNoWidth() : 0L;
        int len = (type & 0x02) != 0 ? (int) buffer.readVarIntNoWidth() : buffer.remaining();
        data = buffer.readBytes(len);
    }

    @Override
    public void encodeBody(VarIntBuffer buffer) {
        buffer.writeVarInt(type);
        buffer.writeVarInt(streamId);
        if ((type & 0x04) != 0) {
            buffer.writeVarInt(offset);
        }
        if ((type & 0x02) != 0) {
            buffer.writeVarInt(data.length);
        }
        buffer.writeBytes(data);
    }
}
