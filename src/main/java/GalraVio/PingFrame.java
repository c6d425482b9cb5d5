package GalraVio;

/**
 * PING frame (type 0x01, RFC 9000 section 19.2): no body.
 */
class PingFrame extends AsnElement {

    @Override
    public void encodeBody(VarIntBuffer buffer) {
        buffer.writeVarInt(type);
    }
}
