package GalraVio;

/**
 * NEW_CONNECTION_ID frame (type 0x18, RFC 9000 section 19.15): sequence number, retire prior to,
 * a 1-byte length and the connection id (1 to 20 bytes), then a 16-byte stateless reset token.
 */
class NewConnectionIdFrame extends AsnElement {
    public long sequenceNumber;
    public long retirePriorTo;
    public byte[] connectionId = new byte[0];
    public byte[] resetToken = new byte[16];

    @Override
    public void decodeBody(VarIntBuffer buffer) {
        sequenceNumber = buffer.readVarIntNoWidth();
        retirePriorTo = buffer.readVarIntNoWidth();
        connectionId = buffer.readBytes(buffer.readUnsignedByte());
        resetToken = buffer.readBytes(16);
    }

    @Override
    public void encodeBody(VarIntBuffer buffer) {
        buffer.writeVarInt(type);
        buffer.writeVarInt(sequenceNumber);
        buffer.writeVarInt(retirePriorTo);
        buffer.writeUnsignedByte(connectionId.length);
        buffer.writeBytes(connectionId);
        buffer.writeBytes(resetToken);
    }
}
