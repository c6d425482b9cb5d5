package GalraVio;

/**
 * STREAMS_BLOCKED frame (types 0x16 bidirectional, 0x17 unidirectional; RFC 9000 section 19.14).
 */
class StreamsBlockedFrame extends AsnElement {
    public long maximumStreams;

    @Override
    public void decodeBody(VarIntBuffer buffer) {
        maximumStreams = buffer.readVarIntNoWidth();
    }

    @Override
    public void encodeBody(VarIntBuffer buffer) {
        buffer.writeVarInt(type);
        buffer.writeVarInt(maximumStreams);
    }
}
