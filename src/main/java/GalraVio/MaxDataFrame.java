package GalraVio;

/**
 * MAX_DATA frame (type 0x10, RFC 9000 section 19.9).
 */
class MaxDataFrame extends AsnElement {
    public long maxData;

    @Override
    public void decodeBody(VarIntBuffer buffer) {
        maxData = buffer.readVarIntNoWidth();
    }

    @Override
    public void encodeBody(VarIntBuffer buffer) {
        buffer.writeVarInt(type);
        buffer.writeVarInt(maxData);
    }
}
