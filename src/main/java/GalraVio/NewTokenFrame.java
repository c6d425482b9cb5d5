package GalraVio;

/**
 * NEW_TOKEN frame (type 0x07, RFC 9000 section 19.7): a length-prefixed token.
 */
class NewTokenFrame extends AsnElement {
    public byte[] token = new byte[0];

    @Override
    public void decodeBody(VarIntBuffer buffer) {
        token = buffer.readBytes((int) buffer.readVarIntNoWidth());
    }

    @Override
    public void encodeBody(VarIntBuffer buffer) {
        buffer.writeVarInt(type);
        buffer.writeByteArray(token);
    }
}
