package GalraVio;

/**
 * STOP_SENDING frame (type 0x05, RFC 9000 section 19.5).
 */
class StopSendingFrame extends AsnElement {
    public long streamId;
    public long errorCode;

    @Override
    public void decodeBody(VarIntBuffer buffer) {
        streamId = buffer.readVarIntNoWidth();
        errorCode = buffer.readVarIntNoWidth();
    }

    @Override
    public void encodeBody(VarIntBuffer buffer) {
        buffer.writeVarInt(type);
        buffer.writeVarInt(streamId);
        buffer.writeVarInt(errorCode);
    }
}
