package GalraVio;

/**
 * PATH_RESPONSE frame (type 0x1b, RFC 9000 section 19.18): the 8 bytes of the challenge.
 */
class PathResponseFrame extends AsnElement {
    public byte[] data = new byte[8];

    @Override
    public void decodeBody(VarIntBuffer buffer) {
        data = buffer.readBytes(8);
    }

    @Override
    public void encodeBody(VarIntBuffer buffer) {
        buffer.writeVarInt(type);
        buffer.writeBytes(data);
    }
}
