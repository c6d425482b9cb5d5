package GalraVio;

import java.io.IOException;
import java.net.Socket;

/**
 * Holds the TCP socket of a connection and the last error reported on it.
 */
class SocketHandler {
    protected final ConnectionContext context;
    protected final Object options;
    protected final Object auditOptions;
    private Socket socket;
    private PacketException lastError;
    private boolean errorReported;

    public SocketHandler(ConnectionContext context, Object options, Object auditOptions) {
        this.context = context;
        this.options = options;
        this.auditOptions = auditOptions;
    }

    public void setSocket(Socket socket) {
        this.socket = socket;
    }

    public Socket getSocket() {
        return socket;
    }

    public void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // closed either way
            }
        }
    }

    /** Records that an error ended the connection; error may be null when there is none to give. */
    public void reportError(PacketException error) {
        lastError = error;
        errorReported = true;
    }

    public boolean hasError() {
        return errorReported;
    }
}
