package GalraVio;

/**
 * One response of the XML API as received: the whole response document.
 */
class ResponsePacket {
    private final String body;

    public ResponsePacket(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
