package GalraVio;

/**
 * PADDING frame (type 0x00, RFC 9000 section 19.1): no body.
 */
class PaddingFrame extends AsnElement {

    @Override
    public void encodeBody(VarIntBuffer buffer) {
        buffer.writeVarInt(type);
    }
}
