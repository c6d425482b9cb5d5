package GalraVio;

/**
 * One request on a connection, from a source in a context; closed once done.
 */
class ConnectionRequest {
    protected final Object source;
    protected final Object context;
    private volatile boolean closed;

    public ConnectionRequest(Object source, Object context) {
        this.source = source;
        this.context = context;
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }
}
