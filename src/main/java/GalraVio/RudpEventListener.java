package GalraVio;

/**
 * Events of a RudpServer, one connection id each.
 */
interface RudpEventListener {
    /** Connection result: code 0 once a connection is established. */
    void notifyError(String id, int code, String desc);

    /** A peer at address:port asks to connect; setting accept[0] false refuses it. */
    void checkConnection(String address, int port, boolean[] accept);

    /** Data received on a connection. */
    void forwardPayload(String id, byte[] data);

    /** A connection ended. */
    void notifyWarning(String id, int code, String desc);

    /** An error on a connection. */
    void notifyInfo(String id, int code, String desc);

    /** The peer reset the connection. */
    void notifyClosed(String id);

    /** A log line. */
    void notifyMessage(String id, String desc);

    void forwardData(String id, byte[] data, String cname, String cpath, String svrname, boolean[] acceptHolder);

    /** A trace line of a connection. */
    void forwardText(String id, String text);

    void forwardDetails(String id, String cname, String cpath, int[] isoCodes, String[] pvds, String[] so, String[] aval);
}
