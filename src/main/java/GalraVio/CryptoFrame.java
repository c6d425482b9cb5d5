package GalraVio;

/**
 * CRYPTO frame (type 0x06, RFC 9000 section 19.6): offset, length, then the handshake bytes.
 */
class CryptoFrame extends AsnElement {
    public long offset;
    public byte[] data = new byte[0];

    @Override
    public void decodeBody(VarIntBuffer buffer) {
        offset = buffer.readVarIntNoWidth();
        data = buffer.readBytes((int) buffer.readVarIntNoWidth());
    }

    @Override
    public void encodeBody(VarIntBuffer buffer) {
        buffer.writeVarInt(type);
        buffer.writeVarInt(offset);
        buffer.writeByteArray(data);
    }
}
