package GalraVio;

/**
 * MAX_STREAM_DATA frame (type 0x11, RFC 9000 section 19.10).
 */
class MaxStreamDataFrame extends AsnElement {
    public long streamId;
    public long maxStreamData;

    @Override
    public void decodeBody(VarIntBuffer buffer) {
        streamId = buffer.readVarIntNoWidth();
        maxStreamData = buffer.readVarIntNoWidth();
    }

    @Override
    public void encodeBody(VarIntBuffer buffer) {
        buffer.writeVarInt(type);
        buffer.writeVarInt(streamId);
        buffer.writeVarInt(maxStreamData);
    }
}
