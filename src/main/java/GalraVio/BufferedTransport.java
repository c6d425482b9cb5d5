/*
 * Buffers the traffic of a reliable-UDP connection in two synchronized byte queues. forwardBytes
 * appends incoming data to receiveBuffer, which flushSendBuffer passes to a ForwardingOutput
 * engine. write appends to sendBuffer, which flushReceiveBuffer hands to sendData. Both queues are
 * held near 16 MiB by sending flow updates. Every connection state change calls drainBuffers,
 * which does nothing while the transport reports ready.
 */
package GalraVio;

class BufferedTransport extends RudpConnection {
    private ByteQueue sendBuffer = new ByteQueue();
    private ByteQueue receiveBuffer = new ByteQueue();
    /**
     * 16777216 bytes is 16 MiB; crossing it toggles the flow window through sendFlowUpdate.
     */
    private int bufferLimit = 16777216;
    private int timeoutSeconds = 60;
    private boolean flushing = false;
    private boolean autoFlush = true;
    /**
     * Set true in the constructor, so drainBuffers stays idle until setReady(false) is called and
     * the engine is not busy.
     */
    private boolean ready = false;
    private ForwardingOutput engine = null;

    public BufferedTransport(Object idA, Object idB, RudpServer server, String uri) {
        super(idA, idB, server, uri);
        this.engine = new ForwardingOutput(this, idA, idB);
        this.ready = true;
    }

    public void setProperty(String name, int value) {
        this.engine.setProperty(name, value);
    }

    @Override
    public int getTimeout() {
        return this.timeoutSeconds;
    }

    @Override
    public void setTimeout(int seconds) {
        this.timeoutSeconds = seconds;
    }

    public boolean isReady() {
        return this.ready || this.engine.isBusy();
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isEngineActive() {
        return this.engine.isActive();
    }

    public void setAutoFlush(boolean v) {
        this.autoFlush = v;
    }

    private void appendReceived(byte[] data) {
        synchronized (this.receiveBuffer) {
            this.receiveBuffer.append(data);
        }
    }

    private void appendSent(byte[] data) {
        synchronized (this.sendBuffer) {
            this.sendBuffer.append(data);
            BufferTracker.track(this.sendBuffer);
        }
    }

    protected void flushSendBuffer() {
        // flushing blocks re-entry while an engine write is running, and autoFlush false stops
        // writes after a partial one.
        if (this.flushing)
            return;

        if (!isOpen() || !this.autoFlush)
            return;

        this.flushing = true;
        int amount = 0;

        byte[] buffer = null;
        synchronized (this.receiveBuffer) {
            buffer = this.receiveBuffer.toByteArray();
        }
        amount = buffer.length;

        try {
            if (buffer != null && buffer.length > 0) {
                this.engine.write(buffer);
            }
        } catch (PacketException error) {
            // Only code 0x87 is absorbed: it disables autoFlush, and the amount removed becomes
            // getWrittenLength() rather than the whole snapshot; any other code propagates.
            if (error.getCode() != 0x87) {
                throw error;
            }

            this.autoFlush = false;
            amount = getWrittenLength();
        } finally {
            this.flushing = false;
        }

        synchronized (this.receiveBuffer) {
            // Removes only what was written; e.g. with 10 bytes queued and 4 written, the last 6
            // wait for the next flush.
            if (amount == this.receiveBuffer.size()) {
                this.receiveBuffer.clear();
            } else {
                this.receiveBuffer.remove(0, amount);
            }
        }

        // Reopens the window once the queue is below the limit, and keeps it closed while the
        // queue is at or above it.
        this.setWindowOpen(this.receiveBuffer.size() < this.bufferLimit);
    }

    protected void flushReceiveBuffer() {
        if (!canSend()) {
            return;
        }

        int amount = -1;
        byte[] buffer = null;
        synchronized (this.sendBuffer) {
            buffer = this.sendBuffer.toByteArray();
            amount = buffer.length;
        }

        try {
            if (buffer != null && buffer.length > 0) {
                this.deliver(buffer);
            }
        } catch (PacketException error) {
            if (error.getCode() != 0x87) {
                throw error;
            }
            // On a partial send only getWrittenLength() bytes leave the queue, so the rest is sent
            // again on the next call.
            amount = getWrittenLength();
        }

        if (amount > 0) {
            synchronized (this.sendBuffer) {
                this.sendBuffer.remove(0, amount);
            }
        }

        // A paused flow resumes once the outgoing queue drops below the limit while the connection
        // is open.
        if (this.sendBuffer.size() < this.bufferLimit && isOpen() && this.isFlowPaused()) {
            this.sendFlowUpdate(true);
        }
    }

    public void drainBuffers() {
        if (this.isReady()) {
            return;
        }

        // The larger queue is flushed first; e.g. 5000 bytes in receiveBuffer and 200 in
        // sendBuffer runs flushSendBuffer before flushReceiveBuffer.
        if (this.receiveBuffer.size() > this.sendBuffer.size()) {
            this.flushSendBuffer();
            this.flushReceiveBuffer();
        } else {
            this.flushReceiveBuffer();
            this.flushSendBuffer();
        }
    }

    @Override
    public void forwardBytes(byte[] data) {
        // Data arriving while the connection is neither open nor the engine busy is dropped.
        if (this.isOpen() || this.engine.isBusy()) {
            this.appendReceived(data);
            this.setWindowOpen(this.receiveBuffer.size() < this.bufferLimit);
        }
    }

    public boolean isReceiveBufferEmpty() {
        return this.receiveBuffer.size() == 0;
    }

    public void write(byte[] data, boolean flag) {
        if (!isOpen()) {
            return;
        }

        this.appendSent(data);
        // Sends a flow update with false once the queue exceeds the limit and flow is not already
        // paused; flushReceiveBuffer sends true when it falls back below.
        if (this.sendBuffer.size() > this.bufferLimit && this.isOpen() && !this.isFlowPaused()) {
            this.sendFlowUpdate(false);
        }
    }

    @Override
    public void reset() {
        // Turns autoFlush back on, undoing the shutoff that follows a partial write.
        this.setAutoFlush(true);
        super.reset();
    }

    protected void setWindowOpen(boolean open) {
        this.sendFlowUpdate(open);
    }

    protected void deliver(byte[] data) {
        this.sendData(data);
    }

    @Override
    void onStateChange(int direction) throws PacketException {
        super.onStateChange(direction);
        this.drainBuffers();
    }

    public void handleError(PacketException e) {
        this.close();
    }
}
