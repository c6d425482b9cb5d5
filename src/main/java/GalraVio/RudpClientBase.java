package GalraVio;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Reliable-UDP connection over TcpSegment datagrams: SYN / SYN+ACK / ACK handshake, one sequence
 * number per data or NUL segment, cumulative ACKs plus EACKs for segments held out of order,
 * retransmission with a backed-off timeout, and flow pause through a NUL segment whose 2-byte
 * option after the header is 0 (pause) or 1 (resume). RST refuses or ends a connection.
 *
 * Datagrams leave through forwardData; a client that opens a connection itself sends them on its own
 * socket, a server connection overrides forwardData to send through the server's socket.
 * Events go through the forward and on hooks, which by default end in the fire events:
 * connected or connect failure forwardFault (fireStatus, code 0 on success), data onData /
 * forwardBytes (fireBlock), errors onMessage / forwardError (fireNotice), disconnect forwardWarning
 * (fireCode), reset by the peer forwardClose (fireName), trace lines forwardStatus /
 * forwardMessage / forwardEvent (fireRecord), ready to send fireReady.
 */
public class RudpClientBase {
    static final int SYN = 0x01, ACK = 0x02, EACK = 0x04, RST = 0x08, NUL = 0x10;
    static final int HEADER_LENGTH = 13;

    static final int CLOSED = 0, LISTEN = 1, SYN_SENT = 2, SYN_RCVD = 3, OPEN = 4;

    protected String name;
    protected Object owner;
    protected final Object lock;

    // settings
    private String peerHost = null;
    private int peerPort = 0;
    private String localHost = null;
    private String localBinding = null;
    private int backlog;
    private int receiveBufferSize;
    private int sendBufferSize;
    private int timeToLive;
    private boolean dontFragment;
    private int typeOfService;
    private boolean reuseAddress;
    private boolean dontRoute;
    private boolean threaded;
    private boolean useIPv6;
    private int maxPacketSize = 65507;
    private Object sharedSettings;
    private int retransmitLimit = 10;
    private int ackDelay;
    private int keepAlive;
    private int initialWindow = 32;
    private int minRetransmitTimeout = 50;
    private int maxRetransmitTimeout = 4000;
    private int initialRetransmitTimeout = 250;
    private int roundTripSmoothing = 8;
    private boolean congestionControl;
    private String encoding = "UTF-8";
    private int logLevel;
    private boolean listening;
    private String firewall;
    private String proxy;
    private RudpServer server;
    private String endOfLine;
    private int segmentSize = 2048;
    private int connectionTimeout;
    private int idleTimeout;
    private int lingerTime;
    private int timeout = 60;
    private int limit = Integer.MAX_VALUE;
    private boolean sequencedDelivery = true;
    private int maxIncomingSegmentSize = 2048;
    private int maxIncomingOutstandingCount = 32;

    // state
    private int state = CLOSED;
    private long isn;
    private long sndNext;
    private long rcvNext;
    private int peerMaxOutstanding = 32;
    private int peerMaxSegment = 2048;
    private final LinkedList<TcpSegment> unacked = new LinkedList<TcpSegment>();
    private final Map<TcpSegment, Long> sentAt = new IdentityHashMap<TcpSegment, Long>();
    private final ArrayDeque<byte[]> pendingOut = new ArrayDeque<byte[]>();
    private int pendingBytes;
    private final TreeMap<Long, TcpSegment> outOfOrder = new TreeMap<Long, TcpSegment>();
    private boolean flowPaused;
    private boolean remotePaused;
    private double srtt;
    private long rto = 250;
    private long lastHeard;
    private long lastSent;
    private long handshakeStart;
    private PacketException failure;
    private int writtenLength;

    private DatagramSocket socket;
    private Thread worker;

    public RudpClientBase(Object owner, Object opts) {
        this.owner = owner;
        this.lock = opts != null ? opts : new Object();
    }

    // ---- events; subclasses override them ----

    public void fireName(String value) {
    }

    public void fireCode(int code, String text) {
    }

    public void fireRecord(String source, int code, String text) {
    }

    public void fireBlock(byte[] data) {
    }

    public void fireStatus(int code, String text) {
    }

    public void fireNotice(int code, String text) {
    }

    public void fireReady() {
        handleReady();
    }

    public void handleReady() {
    }

    /** Sends one datagram to the peer on this object's own socket. */
    protected void forwardData(byte[] data) {
        DatagramSocket s = this.socket;
        if (s == null) {
            return;
        }
        try {
            s.send(new DatagramPacket(data, data.length, InetAddress.getByName(peerHost), peerPort));
        } catch (IOException e) {
            onMessage(1001, "Send failed: " + e.getMessage());
        }
    }

    public void forwardError(int code, String msg) {
        fireNotice(code, msg);
    }

    public void forwardMessage(String s) {
        fireRecord(name, 1, s);
    }

    public void forwardStatus(String s) {
        fireRecord(name, 0, s);
    }

    public void forwardFault(int code, String s) {
        fireStatus(code, s);
    }

    public void forwardEvent(String key, int part, String msg) {
        fireRecord(key, part, msg);
    }

    public void forwardBytes(byte[] b) {
        fireBlock(b);
    }

    public void forwardWarning(int code, String msg) {
        fireCode(code, msg);
    }

    public void forwardClose() {
        fireName(name);
    }

    /** The connection could not be made. */
    public void onFailure(int code, String description) {
        forwardFault(code, description);
    }

    /** Data from the peer, in order unless sequenced delivery is off. */
    public void onData(byte[] data) {
        forwardBytes(data);
    }

    public void onMessage(int code, String description) {
        forwardError(code, description);
    }

    /** Called on every state change with the new state. */
    void onStateChange(int direction) throws PacketException {
        if (logLevel > 0) {
            forwardStatus("State " + direction);
        }
    }

    // ---- control ----

    /**
     * Opens a connection to host at the peer port: binds this object's own socket, sends SYN and
     * returns; the outcome comes as forwardFault (code 0 when connected).
     */
    protected void open(String host) throws PacketException {
        synchronized (lock) {
            if (state != CLOSED) {
                throw new PacketException(1002, "Already connected.");
            }
            peerHost = host;
            closeSocket();
            try {
                InetSocketAddress local = new InetSocketAddress(localHost == null ? "0.0.0.0" : localHost, 0);
                socket = new DatagramSocket(local);
                socket.setSoTimeout(20);
            } catch (SocketException e) {
                throw new PacketException(1003, "Cannot bind: " + e.getMessage());
            }
            resetState();
            sendSyn(SYN);
            setState(SYN_SENT);
        }
        final DatagramSocket s = socket;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop(s);
            }
        }, name == null ? "RUDPClient" : name);
        worker.setDaemon(true);
        worker.start();
    }

    private void readLoop(DatagramSocket s) {
        byte[] buf = new byte[65536];
        while (!s.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                s.receive(p);
                if (p.getPort() == peerPort) {
                    byte[] data = new byte[p.getLength()];
                    System.arraycopy(p.getData(), p.getOffset(), data, 0, data.length);
                    receivePacket(data);
                }
            } catch (SocketTimeoutException e) {
                // timer tick
            } catch (IOException e) {
                break;
            }
            processEvents();
        }
    }

    /** Waits for a SYN from a peer; the server calls it before handing over the first SYN. */
    public void startAccepting() {
        synchronized (lock) {
            resetState();
            setState(LISTEN);
        }
        if (threaded) {
            worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (state != CLOSED) {
                        processEvents();
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            }, name == null ? "RUDPConnection" : name);
            worker.setDaemon(true);
            worker.start();
        }
    }

    /** Called once the server has taken an accepted connection over: reports it ready to send. */
    public void establish() {
        fireReady();
    }

    public boolean isOpen() {
        return state == OPEN;
    }

    /** Open and not paused by the peer. */
    public boolean canSend() {
        return state == OPEN && !remotePaused;
    }

    /** True after this side asked the peer to pause (sendFlowUpdate(false)). */
    public boolean isFlowPaused() {
        return flowPaused;
    }

    /** Asks the peer to pause (false) or resume (true) sending; repeated values send nothing. */
    public void sendFlowUpdate(boolean open) {
        synchronized (lock) {
            if (flowPaused == !open || state != OPEN) {
                return;
            }
            flowPaused = !open;
            TcpSegment seg = new TcpSegment(NUL | ACK, 0, 0, sndNext++, rcvNext - 1);
            seg.setWindowSize(open ? 1 : 0);
            seg.updateLength();
            transmitReliable(seg);
        }
    }

    public int getWrittenLength() {
        return writtenLength;
    }

    /**
     * Queues data for the peer. Past the limit of queued bytes only part is taken, and
     * PacketException 0x87 tells how much through getWrittenLength.
     */
    public void sendData(byte[] data) throws PacketException {
        synchronized (lock) {
            if (state != OPEN) {
                throw new PacketException(1004, "Not connected.");
            }
            int room = limit - pendingBytes;
            int n = Math.min(data.length, Math.max(room, 0));
            int chunk = Math.max(1, Math.min(segmentSize, peerMaxSegment) - HEADER_LENGTH);
            for (int off = 0; off < n; off += chunk) {
                int len = Math.min(chunk, n - off);
                byte[] part = new byte[len];
                System.arraycopy(data, off, part, 0, len);
                pendingOut.add(part);
                pendingBytes += len;
            }
            writtenLength = n;
            pump();
            if (n < data.length) {
                throw new PacketException(0x87, "Partial write: " + n + " of " + data.length + " bytes queued.");
            }
        }
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int seconds) {
        timeout = seconds;
    }

    /** Limit on bytes queued and not yet sent. */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    /** Ends the connection: the peer gets RST, and forwardWarning reports the close. */
    public void close() {
        boolean wasConnected;
        synchronized (lock) {
            wasConnected = state != CLOSED;
            if (state == OPEN || state == SYN_RCVD || state == SYN_SENT) {
                transmit(new TcpSegment(RST | ACK, 0, 0, sndNext, rcvNext - 1), true);
            }
            setState(CLOSED);
            pendingOut.clear();
            pendingBytes = 0;
            unacked.clear();
        }
        if (wasConnected) {
            forwardWarning(0, "Connection closed.");
        }
        closeSocket();
    }

    /** Back to the closed state with empty queues. */
    public void reset() {
        synchronized (lock) {
            setState(CLOSED);
            resetState();
        }
        closeSocket();
    }

    /** Releases a closed connection; false while it is still open. */
    public boolean tryRelease() {
        if (state != CLOSED) {
            return false;
        }
        dispose();
        return true;
    }

    /** Why the connection failed, or null. */
    public PacketException getFailure() {
        return failure;
    }

    public void dispose() {
        synchronized (lock) {
            if (state != CLOSED) {
                setState(CLOSED);
            }
            unacked.clear();
            pendingOut.clear();
        }
        closeSocket();
    }

    private void closeSocket() {
        DatagramSocket s = socket;
        socket = null;
        if (s != null) {
            s.close();
        }
    }

    private void resetState() {
        isn = new Random().nextInt(1 << 30);
        sndNext = isn;
        rcvNext = 0;
        unacked.clear();
        sentAt.clear();
        pendingOut.clear();
        pendingBytes = 0;
        outOfOrder.clear();
        flowPaused = false;
        remotePaused = false;
        failure = null;
        srtt = 0;
        rto = initialRetransmitTimeout;
        lastHeard = System.currentTimeMillis();
        handshakeStart = lastHeard;
    }

    private void setState(int s) {
        if (state != s) {
            state = s;
            onStateChange(s);
        }
    }

    // ---- segments ----

    private void sendSyn(int flags) {
        TcpSegment seg = new TcpSegment(flags, maxIncomingOutstandingCount, maxIncomingSegmentSize, sndNext++,
                (flags & ACK) != 0 ? rcvNext - 1 : 0);
        seg.setWindowSize(maxIncomingOutstandingCount);
        seg.setWindowSize(maxIncomingSegmentSize);
        seg.setWindowSize(sequencedDelivery ? 1 : 0);
        seg.updateLength();
        transmitReliable(seg);
    }

    private void transmitReliable(TcpSegment seg) {
        long now = System.currentTimeMillis();
        seg.timeout = now + rto;
        seg.retransmitCount = 0;
        unacked.add(seg);
        sentAt.put(seg, now);
        transmit(seg, true);
    }

    private void transmit(TcpSegment seg, boolean outgoing) {
        if (logLevel >= 2) {
            forwardMessage(seg.describe(true));
        }
        lastSent = System.currentTimeMillis();
        forwardData(seg.toBytes());
    }

    private void sendAck() {
        int flags = ACK | (outOfOrder.isEmpty() ? 0 : EACK);
        TcpSegment seg = new TcpSegment(flags, 0, 0, sndNext, rcvNext - 1);
        for (Long n : outOfOrder.keySet()) {
            seg.appendLong(n);
        }
        seg.updateLength();
        transmit(seg, true);
    }

    /** Sends queued data while the peer's window has room and the peer has not paused. */
    private void pump() {
        while (state == OPEN && !remotePaused && !pendingOut.isEmpty() && countData() < peerMaxOutstanding) {
            byte[] part = pendingOut.poll();
            pendingBytes -= part.length;
            TcpSegment seg = new TcpSegment(ACK, 0, 0, sndNext++, rcvNext - 1);
            seg.updateLength();
            seg.setPayload(part);
            transmitReliable(seg);
        }
    }

    private int countData() {
        return unacked.size();
    }

    /** Handles one datagram from the peer. */
    public void receivePacket(byte[] packet) {
        if (!TcpSegment.hasConsistentLength(packet)) {
            onMessage(1005, "Malformed segment dropped.");
            return;
        }
        List<Runnable> events = new ArrayList<Runnable>();
        synchronized (lock) {
            TcpSegment s = new TcpSegment(packet);
            lastHeard = System.currentTimeMillis();
            if (logLevel >= 2) {
                forwardMessage(s.describe(false));
            }
            if (s.isRst()) {
                int old = state;
                setState(CLOSED);
                unacked.clear();
                pendingOut.clear();
                if (old == SYN_SENT || old == SYN_RCVD) {
                    failure = new PacketException(1006, "Connection refused by peer.");
                    events.add(() -> onFailure(1006, "Connection refused by peer."));
                } else if (old == OPEN) {
                    events.add(() -> forwardClose());
                    events.add(() -> forwardWarning(1007, "Connection reset by peer."));
                }
            } else {
                switch (state) {
                case LISTEN:
                    if (s.isSyn()) {
                        readSynOptions(s);
                        rcvNext = s.getSeqNumber() + 1;
                        sendSyn(SYN | ACK);
                        setState(SYN_RCVD);
                    }
                    break;
                case SYN_SENT:
                    if (s.isSyn() && s.isAck() && s.getAckNumber() == isn) {
                        readSynOptions(s);
                        rcvNext = s.getSeqNumber() + 1;
                        handleAck(s);
                        sendAck();
                        setState(OPEN);
                        events.add(() -> forwardFault(0, "OK"));
                        events.add(() -> fireReady());
                        pump();
                    }
                    break;
                case SYN_RCVD:
                    if (s.isSyn() && !s.isAck()) {
                        // our SYN+ACK was lost: send it again now
                        for (TcpSegment u : unacked) {
                            transmit(u, true);
                        }
                    } else if (s.isAck() && s.getAckNumber() >= isn) {
                        handleAck(s);
                        setState(OPEN);
                        events.add(() -> forwardFault(0, "OK"));
                        handleSequenced(s, events);
                    }
                    break;
                case OPEN:
                    if (s.isSyn()) {
                        // a repeated SYN+ACK: our ACK was lost
                        sendAck();
                        break;
                    }
                    if (s.isAck()) {
                        handleAck(s);
                    }
                    handleSequenced(s, events);
                    pump();
                    break;
                default:
                    break;
                }
            }
        }
        for (Runnable r : events) {
            r.run();
        }
    }

    private void readSynOptions(TcpSegment s) {
        if (s.getHeaderLength() >= HEADER_LENGTH + 4) {
            peerMaxOutstanding = Math.max(1, s.getUnsignedShortAt(13));
            peerMaxSegment = Math.max(HEADER_LENGTH + 1, s.getUnsignedShortAt(15));
        }
    }

    private void handleAck(TcpSegment s) {
        long ack = s.getAckNumber();
        long now = System.currentTimeMillis();
        Iterator<TcpSegment> it = unacked.iterator();
        while (it.hasNext()) {
            TcpSegment u = it.next();
            if (u.getSeqNumber() <= ack) {
                it.remove();
                Long t = sentAt.remove(u);
                if (u.retransmitCount == 0 && t != null) {
                    sampleRtt(now - t);
                }
            }
        }
        if (s.isEack()) {
            for (long n : s.getEackNumbers()) {
                it = unacked.iterator();
                while (it.hasNext()) {
                    TcpSegment u = it.next();
                    if (u.getSeqNumber() == n) {
                        it.remove();
                        sentAt.remove(u);
                    }
                }
            }
        }
    }

    private void sampleRtt(long sample) {
        srtt = srtt == 0 ? sample : srtt + (sample - srtt) / Math.max(1, roundTripSmoothing);
        rto = Math.max(minRetransmitTimeout, Math.min(maxRetransmitTimeout, (long) (2 * srtt) + 1));
    }

    /** Data and NUL segments carry a sequence number and are taken in order. */
    private void handleSequenced(TcpSegment s, List<Runnable> events) {
        if (s.getDataLength() == 0 && !s.isNul()) {
            return;
        }
        long seq = s.getSeqNumber();
        if (seq == rcvNext) {
            take(s, events);
            rcvNext++;
            TcpSegment next;
            while ((next = outOfOrder.remove(rcvNext)) != null) {
                if (sequencedDelivery) {
                    take(next, events);
                }
                rcvNext++;
            }
        } else if (seq > rcvNext && seq < rcvNext + maxIncomingOutstandingCount && !outOfOrder.containsKey(seq)) {
            outOfOrder.put(seq, s);
            if (!sequencedDelivery) {
                take(s, events);
            }
        }
        sendAck();
    }

    private void take(TcpSegment s, List<Runnable> events) {
        if (s.isNul()) {
            if (s.getHeaderLength() >= HEADER_LENGTH + 2) {
                boolean paused = s.getUnsignedShortAt(13) == 0;
                if (remotePaused && !paused) {
                    events.add(() -> fireReady());
                }
                remotePaused = paused;
            }
        } else {
            final byte[] data = s.getPayload();
            events.add(() -> onData(data));
        }
    }

    /**
     * Timers: retransmits what is due, gives up past the retransmit limit or the connection
     * timeout, sends keep-alives and closes after the idle timeout.
     */
    public void processEvents() {
        List<Runnable> events = new ArrayList<Runnable>();
        synchronized (lock) {
            long now = System.currentTimeMillis();
            if (state == CLOSED || state == LISTEN) {
                return;
            }
            boolean handshake = state == SYN_SENT || state == SYN_RCVD;
            String reason = null;
            if (handshake && connectionTimeout > 0 && now - handshakeStart > connectionTimeout * 1000L) {
                reason = "Connection timed out.";
            }
            for (TcpSegment u : unacked) {
                if (reason != null) {
                    break;
                }
                if (now >= u.timeout) {
                    if (u.retransmitCount >= retransmitLimit) {
                        reason = "Retransmit limit reached.";
                        break;
                    }
                    u.retransmitCount++;
                    u.timeout = now + Math.min(rto << u.retransmitCount, maxRetransmitTimeout);
                    transmit(u, true);
                    final int count = u.retransmitCount;
                    final String desc = u.describe(true);
                    events.add(() -> forwardEvent("Retransmit", count, desc));
                }
            }
            if (reason == null && state == OPEN && idleTimeout > 0 && now - lastHeard > idleTimeout * 1000L) {
                reason = "Idle timeout.";
            }
            if (reason != null) {
                final String why = reason;
                failure = new PacketException(1008 + (handshake ? 0 : 1), why);
                transmit(new TcpSegment(RST | ACK, 0, 0, sndNext, rcvNext - 1), true);
                setState(CLOSED);
                unacked.clear();
                pendingOut.clear();
                if (handshake) {
                    events.add(() -> onFailure(failure.getCode(), why));
                } else {
                    events.add(() -> forwardWarning(failure.getCode(), why));
                }
            } else if (state == OPEN) {
                if (keepAlive > 0 && now - lastSent > keepAlive * 1000L) {
                    TcpSegment seg = new TcpSegment(NUL | ACK, 0, 0, sndNext++, rcvNext - 1);
                    seg.updateLength();
                    transmitReliable(seg);
                }
                pump();
            }
        }
        for (Runnable r : events) {
            r.run();
        }
    }

    // ---- settings ----

    /** "name" reads a setting, "name=value" sets it; unknown names give "". */
    public String config(String setting) {
        int eq = setting.indexOf('=');
        String key = (eq < 0 ? setting : setting.substring(0, eq)).trim();
        String value = eq < 0 ? null : setting.substring(eq + 1).trim();
        if (key.equalsIgnoreCase("SequencedDelivery")) {
            if (value == null) {
                return sequencedDelivery + "";
            }
            setSequencedDelivery(Boolean.parseBoolean(value) || value.equals("1"));
        } else if (key.equalsIgnoreCase("MaxIncomingSegmentSize")) {
            if (value == null) {
                return maxIncomingSegmentSize + "";
            }
            setMaxIncomingSegmentSize(Integer.parseInt(value));
        } else if (key.equalsIgnoreCase("MaxIncomingOutstandingCount")) {
            if (value == null) {
                return maxIncomingOutstandingCount + "";
            }
            setMaxIncomingOutstandingCount(Integer.parseInt(value));
        } else if (key.equalsIgnoreCase("RetransmitLimit")) {
            if (value == null) {
                return retransmitLimit + "";
            }
            setRetransmitLimit(Integer.parseInt(value));
        } else if (key.equalsIgnoreCase("SegmentSize")) {
            if (value == null) {
                return segmentSize + "";
            }
            setSegmentSize(Integer.parseInt(value));
        }
        return "";
    }

    public String getConnectionProperty(ConfigEntry ci) {
        return config(ci.getName() + (ci.isQuery() ? "" : "=" + ci.getValue()));
    }

    public String getPeerHost() {
        return peerHost;
    }

    public int getPeerPort() {
        return peerPort;
    }

    public void setPeerHost(String v) {
        peerHost = v;
    }

    public void setPeerPort(int v) {
        peerPort = v;
    }

    public void setLocalHost(String v) {
        localHost = v;
    }

    public void setLocalBinding(String v) {
        localBinding = v;
    }

    public void setBacklog(int v) {
        backlog = v;
    }

    public void setReceiveBufferSize(int v) {
        receiveBufferSize = v;
    }

    public void setSendBufferSize(int v) {
        sendBufferSize = v;
    }

    public void setTimeToLive(int v) {
        timeToLive = v;
    }

    public void setDontFragment(boolean v) {
        dontFragment = v;
    }

    public void setTypeOfService(int v) {
        typeOfService = v;
    }

    public void setReuseAddress(boolean v) {
        reuseAddress = v;
    }

    public void setDontRoute(boolean v) {
        dontRoute = v;
    }

    public void setThreaded(boolean v) {
        threaded = v;
    }

    public void setUseIPv6(boolean v) {
        useIPv6 = v;
    }

    public void setMaxPacketSize(int v) {
        maxPacketSize = v;
    }

    public void setSharedSettings(Object v) {
        sharedSettings = v;
    }

    public void setRetransmitLimit(int v) {
        retransmitLimit = v;
    }

    public void setAckDelay(int v) {
        ackDelay = v;
    }

    /** Seconds of silence after which a NUL segment is sent; 0 sends none. */
    public void setKeepAlive(int v) {
        keepAlive = v;
    }

    public void setInitialWindow(int v) {
        initialWindow = v;
    }

    public void setMinRetransmitTimeout(int v) {
        minRetransmitTimeout = v;
    }

    public void setMaxRetransmitTimeout(int v) {
        maxRetransmitTimeout = v;
    }

    public void setInitialRetransmitTimeout(int v) {
        initialRetransmitTimeout = v;
        if (srtt == 0) {
            rto = v;
        }
    }

    public void setRoundTripSmoothing(int v) {
        roundTripSmoothing = v;
    }

    public void setCongestionControl(boolean v) {
        congestionControl = v;
    }

    public void setEncoding(String v) {
        encoding = v;
    }

    /** 0 quiet, 1 state changes, 2 every segment sent and received. */
    public void setLogLevel(int v) {
        logLevel = v;
    }

    public void setListening(boolean v) {
        listening = v;
    }

    public void setFirewall(String v) {
        firewall = v;
    }

    public void setProxy(String v) {
        proxy = v;
    }

    public void setServer(RudpServer v) {
        server = v;
    }

    public void setEndOfLine(String v) {
        endOfLine = v;
    }

    public void setSegmentSize(int v) {
        segmentSize = v;
    }

    /** Seconds a handshake may take; 0 waits as long as retransmission goes on. */
    public void applyConnectionTimeout(int seconds) {
        connectionTimeout = seconds;
    }

    /** Seconds without anything from the peer before the connection closes; 0 never. */
    public void setIdleTimeout(int v) {
        idleTimeout = v;
    }

    public void setLingerTime(int v) {
        lingerTime = v;
    }

    public void setSequencedDelivery(boolean v) {
        sequencedDelivery = v;
    }

    public void setMaxIncomingSegmentSize(int v) {
        maxIncomingSegmentSize = v;
    }

    public void setMaxIncomingOutstandingCount(int v) {
        maxIncomingOutstandingCount = v;
    }
}
