/*
 * Tracks flow-control credit for a QUIC connection in both directions. The send side compares
 * bytesSent against the peer-granted sendWindow and reports a blocked offset once per limit. The
 * receive side counts bytesRead and, once most of the window is used, computes a new limit. It
 * doubles the window size when the window was consumed fast relative to the round-trip time.
 */
package GalraVio;

class FlowControlWindow {
    protected long bytesSent = 0L;
    protected long sendWindow = 0L;
    protected long blockedOffset = 0L;
    protected long bytesRead = 0L;
    protected long bytesAcked = 0L;
    protected long receiveWindow = 0L;
    protected long receiveWindowSize = 0L;
    protected long maxReceiveWindowSize = 0L;
    protected long lastUpdateTime = 0L;
    protected long lastUpdateOffset = 0L;
    protected QuicConnection connection = null;
    protected RttEstimator rttEstimator = null;

    public FlowControlWindow(QuicConnection conn) {
        this.connection = conn;
        this.rttEstimator = this.connection.getRttEstimator();
    }

    public long getBlockedOffset() {
        return this.blockedOffset;
    }

    public boolean tryUnblock() {
        // Reports true once per limit; e.g. with sendWindow 1000, bytesSent 1000 and blockedOffset
        // 0 it returns true and stores 1000, and later calls return false until the window grows.
        if (this.getAvailableWindow() != 0L || this.sendWindow == this.blockedOffset) {
            return false;
        }
        this.blockedOffset = this.sendWindow;
        return true;
    }

    public void updateSendWindow(long offset) {
        // The send limit only grows; smaller or repeated offsets are ignored.
        if (offset > this.sendWindow) {
            this.sendWindow = offset;
            this.logFlowControl("On update send window");
        }
    }

    public void addBytesSent(long count) {
        this.bytesSent += count;
    }

    public void addBytesRead(long count) {
        // The first bytes read set the starting time and offset for autotuning.
        if (this.bytesRead == 0L) {
            long now = System.currentTimeMillis();
            this.recordUpdate(now);
        }
        this.bytesRead += count;
    }

    public long getAvailableWindow() {
        // Sending past the limit yields 0 rather than a negative credit.
        if (this.bytesSent > this.sendWindow) {
            return 0L;
        }
        return this.sendWindow - this.bytesSent;
    }

    public long computeReceiveWindow() {
        // Returns 0 when no new limit is due, leaving receiveWindow unchanged.
        if (!this.shouldUpdateWindow()) {
            return 0L;
        }
        this.autoTuneWindow();
        this.receiveWindow = this.bytesRead + this.receiveWindowSize;
        return this.receiveWindow;
    }

    protected boolean shouldUpdateWindow() {
        // True when the remaining credit is at most a quarter of the window size; e.g. size 1000,
        // window 5000 and bytesRead 4800 leave 200, which is at most 250, so computeReceiveWindow
        // returns 4800 + 1000 = 5800 if autotuning keeps the size.
        return (double) (this.receiveWindow - this.bytesRead) <= (double) this.receiveWindowSize * 0.25d;
    }

    // Doubles the window (up to the maximum) when it was consumed quickly relative to the round-trip time.
    protected void autoTuneWindow() {
        long newBytes = this.bytesRead - this.lastUpdateOffset;
        // Tuning needs more than half a window consumed since the last update.
        if (newBytes <= this.receiveWindowSize / 2L) {
            return;
        }
        int rtt = this.rttEstimator.getRtt();
        if (rtt == 0) {
            return;
        }
        float durationMultiplier = (float) newBytes / (float) this.receiveWindowSize;
        long now = System.currentTimeMillis();
        long duration = now - this.lastUpdateTime;
        // E.g. 800 new bytes on a 1000-byte window with rtt 50 give a multiplier of 0.8 and a
        // limit of 4 * 0.8 * 50 = 160, so an elapsed 120 doubles the size, capped at the maximum.
        if (duration < 4.0f * durationMultiplier * rtt) {
            this.receiveWindowSize = Math.min(2L * this.receiveWindowSize, this.maxReceiveWindowSize);
        }
        this.recordUpdate(now);
    }

    protected void recordUpdate(long timestamp) {
        this.lastUpdateTime = timestamp;
        this.lastUpdateOffset = this.bytesRead;
    }

    public void logFlowControl(String action) {
        if (this.connection.isDebugEnabled()) {
            this.connection.logDebug("[FLOW CONTROL] " + action + ", " + this.toString());
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("BytesSent(");
        builder.append(this.bytesSent);
        builder.append("), SendWindow(");
        builder.append(this.sendWindow);
        builder.append("), BlockedOffset(");
        builder.append(this.blockedOffset);
        builder.append("), ");
        builder.append("BytesRead(");
        builder.append(this.bytesRead);
        builder.append("), ReceiveWindow(");
        builder.append(this.receiveWindow);
        builder.append("), ReceiveWindowSize(");
        builder.append(this.receiveWindowSize);
        builder.append(")");
        return builder.toString();
    }
}
