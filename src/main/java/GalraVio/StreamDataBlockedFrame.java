package GalraVio;

/**
 * STREAM_DATA_BLOCKED frame (type 0x15, RFC 9000 section 19.13).
 */
class StreamDataBlockedFrame extends AsnElement {
    public long streamId;
    public long maximumStreamData;

    @Override
    public void decodeBody(VarIntBuffer buffer) {
        streamId = buffer.readVarIntNoWidth();
        maximumStreamData = buffer.readVarIntNoWidth();
    }

    @Override
    public void encodeBody(VarIntBuffer buffer) {
        buffer.writeVarInt(type);
        buffer.writeVarInt(streamId);
        buffer.writeVarInt(maximumStreamData);
    }
}
