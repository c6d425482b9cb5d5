package GalraVio;

/**
 * HANDSHAKE_DONE frame (type 0x1e, RFC 9000 section 19.20): no body.
 */
class HandshakeDoneFrame extends AsnElement {

    @Override
    public void encodeBody(VarIntBuffer buffer) {
        buffer.writeVarInt(type);
    }
}
