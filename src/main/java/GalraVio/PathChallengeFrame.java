package GalraVio;

/**
 * PATH_CHALLENGE frame (type 0x1a, RFC 9000 section 19.17): 8 bytes of data.
 */
class PathChallengeFrame extends AsnElement {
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
