package GalraVio;

import java.nio.charset.StandardCharsets;

/**
 * CONNECTION_CLOSE frame (RFC 9000 section 19.19): type 0x1c carries a QUIC error and the type of
 * the frame that caused it, type 0x1d an application error; both end with a UTF-8 reason phrase.
 */
class ConnectionCloseFrame extends AsnElement {
    public long errorCode;
    public long frameType;
    public String reason = "";

    public ConnectionCloseFrame(int type) {
        this.type = type;
    }

    @Override
    public void decodeBody(VarIntBuffer buffer) {
        errorCode = buffer.readVarIntNoWidth();
        if (type == 0x1c) {
            frameType = buffer.readVarIntNoWidth();
        }
        reason = new String(buffer.readBytes((int) buffer.readVarIntNoWidth()), StandardCharsets.UTF_8);
    }

    @Override
    public void encodeBody(VarIntBuffer buffer) {
        buffer.writeVarInt(type);
        buffer.writeVarInt(errorCode);
        if (type == 0x1c) {
            buffer.writeVarInt(frameType);
        }
        buffer.writeByteArray(reason.getBytes(StandardCharsets.UTF_8));
    }
}
