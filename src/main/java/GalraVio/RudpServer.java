/*
 * Accepts connection sessions over one datagram port. onPacket keys each remote endpoint by the
 * hash of "address:port". A SYN from an unknown endpoint takes a slot in a fixed array of 100
 * handshaking connections. promoteConnection later moves a connection from that array into the
 * connections table. closeAll pumps events for unthreaded connections, drains ids queued by
 * addPendingRemoval and disposes failed handshaking slots. Notifications go to the owner only when
 * it implements RudpEventListener; syncLock guards packet handling and the removal queue, while
 * the slot array and the table are each locked on themselves.
 */
package GalraVio;

import java.util.Hashtable;
import java.util.Vector;

public class RudpServer extends DatagramComponent implements RudpEventListener {
    /**
     * Established connections keyed by the hashed endpoint id; in this class only
     * promoteConnection adds to it and only onDisconnected removes from it.
     */
    private Hashtable connections;
    /**
     * Handshaking connections; a null entry is a free slot, and when all 100 are taken a new SYN
     * is answered with a reset.
     */
    private RudpConnection[] connectionSlots;
    /**
     * Copied into each accepted connection; nothing in this class assigns it, so it stays 0.
     */
    private int backlog;
    private boolean active;
    /**
     * Connection ids queued by addPendingRemoval; closeAll drops each one once its connection
     * releases or can no longer be found.
     */
    private Vector pendingRemoval;
    /**
     * Non-null only while checkConnection runs for a new SYN, so getProperty can route
     * per-connection setting names to that connection.
     */
    private RudpConnection currentConnection;
    /**
     * When false, onDisconnected closes the port after the last established connection of an
     * inactive server ends; nothing in this class sets it.
     */
    private boolean keepOpen;
    /**
     * Handed to each accepted connection by configureConnection.
     */
    private int segmentSize;
    private int connectionTimeout;
    private RudpEventListener listener;

    public RudpServer(Object owner, Object cfg) {
        super(owner, cfg);
        this.connections = new Hashtable();
        this.connectionSlots = new RudpConnection[100];
        this.backlog = 0;
        this.active = false;
        this.pendingRemoval = new Vector();
        this.currentConnection = null;
        this.keepOpen = false;
        this.segmentSize = 2048;
        this.connectionTimeout = 0;
        this.listener = null;

        // Without such an owner, listener stays null and every notify and forward override below
        // does nothing.
        if (owner instanceof RudpEventListener) {
            this.listener = (RudpEventListener) owner;
        }

        // The hash code makes the entry name distinct per instance.
        this.entryNames = "RUDPServer_" + this.hashCode();
        setAcceptingData(false);
    }

    public void start() {
        setActive(true);
    }

    /**
     * Does nothing when the state is unchanged. Activating calls initialize and then either starts
     * the client held in error, when xmlStreamParser is non-empty, or opens the port. Deactivating
     * stops that client and closes the port only if no established connections remain; otherwise
     * onDisconnected closes it later.
     */
    public void setActive(boolean value) {
        if (this.isActive() == value) {
            return;
        }

        this.active = value;
        if (value) {
            initialize();

            if (!ArrayUtil.isNullOrEmpty(xmlStreamParser)) {
                this.error = new ForwardingClient(this, null, syncLock);
                this.error.setTargetHost(getForwardingHost());
                // A port of zero or less leaves the client's own target port in place.
                if (getForwardingPort() > 0) {
                    this.error.setTargetPort(getForwardingPort());
                }

                this.error.setBindHost(getForwardingBindHost());
                this.error.setBindPort(getForwardingBindPort());
                this.error.setTimeout(getForwardingTimeout());
                this.error.setMode(getForwardingMode());
                this.error.setKeepAliveInterval(60);
                this.error.setAutoReconnect(true);
                this.error.start();
                // useLegacy tells closeAll to poll this client and tells deactivation to stop it.
                this.useLegacy = true;
            } else if (isPortActive() == false) {
                setPortActive(true);
            }
        } else {
            // The stop delay is set to 0 before the client is stopped.
            if (this.useLegacy && this.error != null) {
                this.error.setStopDelay(0);
                this.error.setRunning(false);
            }

            if (this.countConnections() == 0) {
                setPortActive(false);
            }
        }

    }

    @Override
    public void onPacket(byte[] packet, String address, int port) {
        // Packets that fail TcpSegment.hasConsistentLength are dropped before any lookup or state
        // change.
        if (!TcpSegment.hasConsistentLength(packet)) {
            return;
        }

        // connections are keyed by the hash of the remote endpoint
        String id = address + ":" + port;
        id = id.hashCode() + "";
        // Every state change for one datagram happens under syncLock, the same lock
        // createConnection gives to each connection.
        synchronized (syncLock) {
            // Unknown ids are handled only while active, but packets for established connections
            // still reach them after deactivation.
            if (!connections.containsKey(id)) {
                if (!this.isActive()) {
                    return;
                }

                if (TcpSegment.isSynPacket(packet)) {
                    // A repeated SYN for a connection that is still handshaking goes to its
                    // existing slot instead of taking a second one.
                    RudpConnection c = this.findConnection(id);
                    if (c != null) {
                        c.receivePacket(packet);
                        c.processEvents();
                        return;
                    }

                    c = this.allocateConnection(id);
                    if (c != null) {
                        this.currentConnection = c;
                        // The one-element array lets the listener veto the connection through
                        // checkConnection; with no listener it stays true and the connection is
                        // accepted.
                        boolean[] accept = new boolean[]{true};
                        this.checkConnection(address, port, accept);
                        this.currentConnection = null;

                        // A rejected connection frees its slot, and the peer gets a reset built
                        // from its own SYN.
                        if (!accept[0]) {
                            this.removeConnection(id);
                            this.receiveData(createReset(packet).toBytes(), address, port);
                        } else {
                            // Defaults are applied first, then configureConnection runs, then
                            // accepting starts, and the SYN is fed in last.
                            c.setSequencedDelivery(getDefaultSequencedDelivery());
                            c.setMaxIncomingSegmentSize(getDefaultMaxIncomingSegmentSize());
                            c.setMaxIncomingOutstandingCount(getDefaultMaxIncomingOutstandingCount());
                            this.configureConnection(c, address, port);
                            c.startAccepting();
                            c.receivePacket(packet);
                        }
                    } else {
                        // No free slot is left, so the SYN is refused with a reset.
                        this.receiveData(createReset(packet).toBytes(), address, port);
                    }
                } else {
                    // A non-SYN packet from an unknown endpoint reaches a handshaking connection
                    // if one matches; otherwise it is ignored.
                    RudpConnection c = this.findConnection(id);
                    if (c != null) {
                        c.receivePacket(packet);
                        c.processEvents();
                    }
                }
            } else {
                // Unlike the handshake paths, this path only hands the packet over and does not
                // call processEvents.
                RudpConnection c = this.getConnection(id);
                c.receivePacket(packet);
            }
        }
    }

    @Override
    protected String getProperty(ConfigEntry ci) throws PacketException {
        // An empty connection id addresses the server. The four Default names read or set server
        // defaults. The three per-connection names go to currentConnection during checkConnection.
        // Any other name falls through to the base class.
        if (ci.getConnectionId() == null || ci.getConnectionId().length() <= 0) {
            if (!ci.hasName("SequencedDelivery") && !ci.hasName("MaxIncomingSegmentSize") && !ci.hasName("MaxIncomingOutstandingCount")) {
                if (ci.hasName("DefaultSequencedDelivery")) {
                    if (ci.isQuery()) {
                        return getDefaultSequencedDelivery() + "";
                    }
                    this.setDefaultSequencedDelivery(ci.getBooleanValue());
                } else if (ci.hasName("DefaultMaxIncomingSegmentSize")) {
                    if (ci.isQuery()) {
                        return getDefaultMaxIncomingSegmentSize() + "";
                    }
                    this.setDefaultMaxIncomingSegmentSize(ci.getIntValue());
                } else if (ci.hasName("DefaultMaxIncomingOutstandingCount")) {
                    if (ci.isQuery()) {
                        return getDefaultMaxIncomingOutstandingCount() + "";
                    }
                    this.setDefaultMaxIncomingOutstandingCount(ci.getIntValue());
                } else if (ci.hasName("DefaultConnectionTimeout")) {
                    if (ci.isQuery()) {
                        return this.getConnectionTimeout() + "";
                    }
                    this.setConnectionTimeout(ci.getIntValue());
                } else {
                    return super.getProperty(ci);
                }
                // A set request returns an empty string.
                return "";
            } else if (this.currentConnection != null) {
                return this.currentConnection.getConnectionProperty(ci);
            } else {
                // Per-connection names sent outside checkConnection are ignored and give an empty
                // string.
                return "";
            }
        } else {
            // With an id, the request goes to that established connection as "name" for a query or
            // "name=value" for a set.
            RudpConnection c = this.getConnection(ci.getConnectionId());
            if (c == null) {
                return "";
            } else {
                return c.config(ci.getName() + (ci.isQuery() ? "" : "=" + ci.getValue()));
            }
        }
    }

    @Override
    void closeAll(int code) throws PacketException {
        // The base close runs first, and the finally block still pumps connection events when not
        // threaded, even if the base call throws.
        try {
            super.closeAll(code);
        } finally {
            if (!this.isThreaded()) {
                // Only when not threaded, each established connection and each handshaking slot
                // has processEvents called here.
                KeyIterator e = TableUtil.keys(connections);
                RudpConnection conn;

                while (e.hasNext()) {
                    Object obj = e.next();
                    conn = null;
                    try {
                        // A failed lookup leaves conn null, so that entry is skipped.
                        conn = (RudpConnection) TableUtil.get(connections, obj);
                    } catch (Exception localException) {
                    }

                    if (conn != null) {
                        conn.processEvents();
                    }
                }

                for (int i = 0; i < connectionSlots.length; i++) {
                    if (this.connectionSlots[i] != null) {
                        this.connectionSlots[i].processEvents();
                    }
                }
            }

        }

        if (pendingRemoval.size() > 0) {
            synchronized (syncLock) {
                RudpConnection conn;
                // Iterating from the end keeps the lower indices valid while entries are removed.
                for (int i = pendingRemoval.size() - 1; i >= 0; i--) {
                    conn = null;
                    try {
                        conn = (RudpConnection) TableUtil.get(connections, this.pendingRemoval.get(i));
                    } catch (Exception localException) {
                    }
                    // entries whose connection is gone are dropped as well
                    if (conn != null) {
                        // An entry whose connection cannot release yet stays queued for the next
                        // call.
                        if (conn.tryRelease()) {
                            this.pendingRemoval.removeElementAt(i);
                        }
                    } else {
                        pendingRemoval.removeElementAt(i);
                    }
                }
            }
        }

        synchronized (connectionSlots) {
            RudpConnection slot;
            for (int i = 0; i < connectionSlots.length; i++) {
                slot = connectionSlots[i];
                // A handshaking slot with a recorded failure is disposed, and its slot is freed
                // for new SYNs.
                if (slot != null && slot.getFailure() != null) {
                    this.notifyMessage(slot.getConnectionId(), "Remove half connection.");
                    slot.dispose();
                    this.connectionSlots[i] = null;
                }
            }
        }

        // Polls the client started by setActive once per call.
        if (this.useLegacy && this.error != null) {
            this.error.poll();
        }

    }

    /**
     * Returns the live table, not a copy; the synchronized block ends at the return and does not
     * guard what the caller does with it.
     */
    public Hashtable getConnections() {
        synchronized (connections) {
            return connections;
        }
    }

    public int getBacklog() {
        return backlog;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Searches established connections only, so an id still handshaking, or unknown, makes
     * getConnection throw code 1008.
     */
    public void disconnect(String id) {
        RudpConnection conn = getConnection(id);
        conn.close();
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(int value) {
        connectionTimeout = value;
    }

    /**
     * Looks only in the established table, and throws code 1008 for a missing id instead of
     * returning null.
     */
    protected RudpConnection getConnection(String id) throws PacketException {
        Object obj = TableUtil.get(connections, id);
        if (obj == null) {
            throw new PacketException(1008, "Invalid connectionID.");
        } else {
            return (RudpConnection) obj;
        }
    }

    /**
     * Copies the server's socket, retransmission, timing, encoding, firewall and proxy settings
     * onto a newly accepted connection. It also sets this server on it and applies segmentSize and
     * the connection timeout.
     */
    private void configureConnection(RudpConnection cnn, String address, int port) {
        cnn.setLocalHost(getLocalHost());
        cnn.setPeerPort(port);
        cnn.setPeerHost(address);
        cnn.setLocalBinding(getLocalBinding());
        cnn.setBacklog(this.getBacklog());
        cnn.setReceiveBufferSize(getReceiveBufferSize());
        cnn.setSendBufferSize(getSendBufferSize());
        cnn.setTimeToLive(getTimeToLive());
        cnn.setDontFragment(getDontFragment());
        cnn.setTypeOfService(getTypeOfService());
        cnn.setReuseAddress(getReuseAddress());
        cnn.setDontRoute(getDontRoute());
        cnn.setThreaded(isThreaded());
        cnn.setUseIPv6(getUseIPv6());
        cnn.setMaxPacketSize(getMaxPacketSize());
        cnn.setSharedSettings(sharedSettings);
        cnn.setRetransmitLimit(getRetransmitLimit());
        cnn.setAckDelay(getAckDelay());
        cnn.setKeepAlive(getKeepAlive());
        cnn.setInitialWindow(getInitialWindow());
        cnn.setMinRetransmitTimeout(getMinRetransmitTimeout());
        cnn.setMaxRetransmitTimeout(getMaxRetransmitTimeout());
        cnn.setInitialRetransmitTimeout(getInitialRetransmitTimeout());
        cnn.setRoundTripSmoothing(getRoundTripSmoothing());
        cnn.setCongestionControl(getCongestionControl());
        cnn.setEncoding(getEncoding());
        cnn.setLogLevel(getLogLevel());
        cnn.setRetransmitLimit(getRetransmitLimit());
        cnn.setListening(false);
        cnn.setFirewall(getFirewall());
        cnn.setProxy(getProxy());
        cnn.setServer(this);
        cnn.setEndOfLine(getEndOfLine());
        cnn.setSegmentSize(this.segmentSize);
        cnn.applyConnectionTimeout(this.getConnectionTimeout());
        cnn.setIdleTimeout(getIdleTimeout());
        cnn.setLingerTime(getLingerTime());
    }

    /**
     * Takes the first free slot, scanning from index 0, and returns null when all 100 are in use
     * so onPacket can send a reset.
     */
    private RudpConnection allocateConnection(String id) {
        synchronized (this.connectionSlots) {
            for (int i = 0; i < this.connectionSlots.length; i++) {
                if (this.connectionSlots[i] == null) {
                    this.connectionSlots[i] = createConnection(id);
                    this.notifyMessage(id, "Created connection");
                    return this.connectionSlots[i];
                }
            }

            this.notifyMessage(id, "ConnectionBacklog limited. Refuse connecting.");
            return null;
        }
    }

    /**
     * Protected, so a subclass can return its own connection; the connection shares syncLock with
     * the server.
     */
    protected RudpConnection createConnection(String id) {
        return new RudpConnection(null, syncLock, this, id);
    }

    /**
     * Frees only the first slot that matches the id; established connections are left alone.
     */
    private void removeConnection(String id) {
        synchronized (this.connectionSlots) {
            for (int i = 0; i < this.connectionSlots.length; i++) {
                if (this.connectionSlots[i] != null
                        && this.connectionSlots[i].getConnectionId().equals(id)) {
                    this.notifyMessage(id, "del connection.");
                    this.connectionSlots[i] = null;
                    return;
                }
            }
        }
    }

    /**
     * Searches handshaking slots only and returns null when none matches.
     */
    private RudpConnection findConnection(String id) {
        synchronized (this.connectionSlots) {
            for (int i = 0; i < this.connectionSlots.length; i++) {
                if (this.connectionSlots[i] != null
                        && this.connectionSlots[i].getConnectionId().equals(id)) {
                    return this.connectionSlots[i];
                }
            }
        }

        return null;
    }

    /**
     * Counts established connections only; handshaking slots are not included.
     */
    private int countConnections() {
        return this.connections.size();
    }

    /**
     * Queued under syncLock, the same lock closeAll holds while it drains the queue.
     */
    public void addPendingRemoval(String connectionId) {
        synchronized (syncLock) {
            pendingRemoval.add(connectionId);
        }
    }

    /**
     * Sends the bytes to address:port by setting them as the remote host and port before sendData;
     * onPacket uses this for resets.
     */
    public void receiveData(byte[] code, String address, int port) {
        setRemoteHost(address);
        setRemotePort(port);
        sendData(code);
    }

    /**
     * Takes the connection out of its handshaking slot. Code 0 adds it to the established table
     * and finishes it on a new thread, so establish and the OK report do not run on the caller's
     * thread. A nonzero code drops it without adding it anywhere.
     */
    public void promoteConnection(String id, int code, String desc) {
        RudpConnection found = null;
        synchronized (this.connectionSlots) {
            for (int i = 0; i < this.connectionSlots.length; i++) {
                if (this.connectionSlots[i] != null && this.connectionSlots[i].getConnectionId().equals(id)) {
                    found = this.connectionSlots[i];
                    this.connectionSlots[i] = null;
                    this.notifyMessage(found.getConnectionId(), "Connected connection, remove from queue.");
                    break;
                }
            }
        }

        if (found != null && code == 0) {
            synchronized (this.connections) {
                TableUtil.put(this.connections, id, found);
            }

            final RudpConnection c = found;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    finishConnection(c);
                }
            }).start();
        }
    }

    private void finishConnection(Object conn) {
        RudpConnection c = (RudpConnection) conn;
        // establish runs before the status report, and success is reported as code 0 with "OK"
        // through notifyError.
        c.establish();
        this.reportStatus(c.getConnectionId(), 0, "OK");
    }

    public void reportStatus(String id, int code, String desc) {
        this.notifyError(id, code, desc);
    }

    public void reportEvent(String id, int code, String desc) {
        this.notifyMessage(id, desc);
    }

    public void sendPayload(String id, byte[] data) {
        this.forwardPayload(id, data);
    }

    /**
     * Ids not in the established table are ignored. The port closes only when the server is
     * inactive, no connections remain and keepOpen is false, so an active server keeps its port
     * after its last connection ends.
     */
    public void onDisconnected(String id, int code, String message) {
        if (!this.connections.containsKey(id)) {
            return;
        }

        this.notifyWarning(id, code, message);
        synchronized (this.connections) {
            this.connections.remove(id);
        }

        if (!this.isActive() && this.countConnections() == 0 && !this.keepOpen) {
            setPortActive(false);
        }
    }

    public void reportNotice(String id, int code, String message) {
        this.notifyInfo(id, code, message);
    }

    public void reportClosed(String id) {
        this.notifyClosed(id);
    }

    public void reportMessage(String id, String text) {
        this.notifyMessage(id, text);
    }

    /**
     * Each listener override from here to the end forwards the call only when a listener exists,
     * and otherwise drops it.
     */
    @Override
    public void notifyError(String id, int code, String desc) {
        if (this.listener != null) {
            this.listener.notifyError(id, code, desc);
        }

    }

    @Override
    public void checkConnection(String id, int code, boolean[] acceptHolder) {
        if (this.listener != null) {
            this.listener.checkConnection(id, code, acceptHolder);
        }

    }

    @Override
    public void forwardPayload(String id, byte[] data) {
        if (this.listener != null) {
            this.listener.forwardPayload(id, data);
        }

    }

    @Override
    public void notifyWarning(String id, int code, String desc) {
        if (this.listener != null) {
            this.listener.notifyWarning(id, code, desc);
        }

    }

    @Override
    public void notifyInfo(String id, int code, String desc) {
        if (this.listener != null) {
            this.listener.notifyInfo(id, code, desc);
        }

    }

    @Override
    public void notifyClosed(String id) {
        if (this.listener != null) {
            this.listener.notifyClosed(id);
        }

    }

    @Override
    public void notifyMessage(String id, String desc) {
        if (this.listener != null) {
            this.listener.notifyMessage(id, desc);
        }

    }

    @Override
    public void forwardData(
            String id,
            byte[] data,
            String cname,
            String cpath,
            String svrname,
            boolean[] acceptHolder) {
        if (this.listener != null) {
            this.listener.forwardData(
                    id, data, cname, cpath, svrname, acceptHolder);
        }

    }

    @Override
    public void forwardText(String id, String text) {
        if (this.listener != null) {
            this.listener.forwardText(id, text);
        }

    }

    @Override
    public void forwardDetails(
            String id,
            String cname,
            String cpath,
            int[] isoCodes,
            String[] pvds,
            String[] so,
            String[] aval) {
        if (this.listener != null) {
            this.listener.forwardDetails(
                    id, cname, cpath, isoCodes, pvds, so, aval);
        }

    }
}
