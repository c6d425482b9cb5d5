package GalraVio;

/**
 * RESET_STREAM frame (type 0x04, RFC 9000 section 19.4).
 */
class ResetStreamFrame extends AsnElement {
    public long streamId;
    public long errorCode;
    public long finalSize;

    @Override
    public void decodeBody(VarIntBuffer buffer) {
        streamId = buffer.readVarIntNoWidth();
        errorCode = buffer.readVarIntNoWidth();
        finalSize = buffer.readVarIntNoWidth();
    }

    @Override
    public void encodeBody(VarIntBuffer buffer) {
        buffer.writeVarInt(type);
        buffer.writeVarInt(streamId);
        buffer.writeVarInt(errorCode);
        buffer.writeVarInt(finalSize);
    }
}
