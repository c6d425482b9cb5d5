package GalraVio;

/**
 * Receives the events of an HTTP exchange that RequestTransport runs: the status, the headers and the
 * body bytes as they arrive (kind 1 is response body data).
 */
public interface ResponseListener {

    void onTextReceived(int bufferPointer, String xml);

    void onNamedTextReceived(String name, int words, String xmlStr);

    void onServerHeader(int bufferPointer, String serverHeader);

    void onNameReceived(int bufferPointer, String name);

    void onFileHeader(String filename, String header);

    void onUrlStatus(String url, boolean[] httpStatus);

    void onRequestPrepared(byte[] credentials, String url, String queryString, String xmlData, boolean[] httpStatus);

    void onUrlChanged(String url);

    void onMessage(String url, String message, String title, String className, String type, boolean isXHTML);

    void onStatusCode(int statusCode);

    void onHeaderPair(String name, int statusCode, String value);

    void onServerError(int filesize, String processName, String actionNeeded);

    void onProgress(int viaHeader);

    void onBytesReceived(int kind, long total, int offset, byte[] data);
}
