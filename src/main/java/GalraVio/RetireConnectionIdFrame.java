package GalraVio;

/**
 * RETIRE_CONNECTION_ID frame (type 0x19, RFC 9000 section 19.16).
 */
class RetireConnectionIdFrame extends AsnElement {
    public long sequenceNumber;

    @Override
    public void decodeBody(VarIntBuffer buffer) {
        sequenceNumber = buffer.readVarIntNoWidth();
    }

    @Override
    public void encodeBody(VarIntBuffer buffer) {
        buffer.writeVarInt(type);
        buffer.writeVarInt(sequenceNumber);
    }
}
