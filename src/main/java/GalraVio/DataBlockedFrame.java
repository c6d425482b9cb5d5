package GalraVio;

/**
 * DATA_BLOCKED frame (type 0x14, RFC 9000 section 19.12).
 */
class DataBlockedFrame extends AsnElement {
    public long maximumData;

    @Override
    public void decodeBody(VarIntBuffer buffer) {
        maximumData = buffer.readVarIntNoWidth();
    }

    @Override
    public void encodeBody(VarIntBuffer buffer) {
        buffer.writeVarInt(type);
        buffer.writeVarInt(maximumData);
    }
}
