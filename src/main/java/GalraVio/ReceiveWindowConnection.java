package GalraVio;

/**
 * This class represents a flow control window for a particular connection.
 */
class ReceiveWindowConnection extends FlowControlWindow {
    /**
     * Constructs a ReceiveWindowConnection given the parent {@link QuicConnection} and the receive window
     * values.
     * @param conn Parent connection.
     * @param recvWindowSize Current receive window size.
     * @param maxRecvWindowSize Max value of receive window size.
     */
    public ReceiveWindowConnection(QuicConnection conn, long recvWindowSize, long maxRecvWindowSize) {
        // The current window and the window size both start at recvWindowSize.
        super(conn);
        receiveWindow = recvWindowSize;
        this.receiveWindowSize = recvWindowSize;
        this.maxReceiveWindowSize = maxRecvWindowSize;
    }

    /** {@inheritDoc} */
    @Override
    public void addBytesRead(long length) {
        // After recording the bytes, a window update is sent to the connection as soon as the
        // parent decides one is due.
        super.addBytesRead(length);
        if (shouldUpdateWindow()) {
            logFlowControl("On should update receive window");
            connection.updateWindow(false, -1);
        }
    }

    @Override
    public long computeReceiveWindow() {
        long tmp = receiveWindowSize;
        long newWindowSize = super.computeReceiveWindow();
        if (tmp < receiveWindowSize) {
        }
        return newWindowSize;
    }

    /**
     * The window only grows, and is capped at maxReceiveWindowSize. Example: size 64, max 100,
     * request 150 gives 100. A request of 50 is ignored and records no update time.
     */
    public void increaseWindow(long newWindowSize) {
        if (newWindowSize > receiveWindowSize) {
            this.receiveWindowSize = Math.min(newWindowSize, maxReceiveWindowSize);
            this.recordUpdate(System.currentTimeMillis());
        }
    }

    @Override
    public String toString() {
        return "Connection " + super.toString();
    }
}
