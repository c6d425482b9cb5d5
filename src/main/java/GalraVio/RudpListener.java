package GalraVio;

/**
 * Events of a RudpClientAdapter (see RudpClientBase for when each comes).
 */
interface RudpListener {
    /** The peer reset the connection; value is the connection name. */
    void onName(String value);

    /** Disconnected. */
    void onCode(int code, String text);

    /** A trace line. */
    void onRecord(String source, int code, String text);

    /** Data received. */
    void onBlock(byte[] data);

    /** Connection result: code 0 when connected. */
    void onStatus(int code, String text);

    /** An error. */
    void onNotice(int code, String text);

    /** Ready to send. */
    void onReady();
}
