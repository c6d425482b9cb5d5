package GalraVio;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 * UDP socket side of a component over the JDK's DatagramSocket. setPortActive(true) binds the
 * local host and port and starts a thread that keeps calling closeAll, which waits for datagrams
 * and hands each to onPacket. sendData sends to the remote host and port, or through the
 * forwarding client while one is in use.
 */
public class DatagramComponent {
    protected final Object syncLock = new Object();
    protected String entryNames;
    /** Forwarding client in use instead of the local port (see useLegacy). */
    protected ForwardingClient error;
    protected boolean useLegacy;
    /** Forwarding host; empty when traffic uses the local port. */
    protected String xmlStreamParser = "";
    protected Object sharedSettings;
    protected Object owner;
    protected Object cfg;

    private DatagramSocket socket;
    private Thread thread;
    private volatile boolean portActive;
    private boolean acceptingData = true;
    private String remoteHost;
    private int remotePort;

    private String localHost = "0.0.0.0";
    private int localPort;
    private String localBinding = "";
    private int receiveBufferSize;
    private int sendBufferSize;
    private int timeToLive = 64;
    private boolean dontFragment;
    private int typeOfService;
    private boolean reuseAddress;
    private boolean dontRoute;
    private boolean threaded;
    private boolean useIPv6;
    private int maxPacketSize = 65507;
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
    private String firewall = "";
    private String proxy = "";
    private String endOfLine = "";
    private int idleTimeout;
    private int lingerTime;
    private int forwardingPort;
    private String forwardingBindHost = "";
    private int forwardingBindPort;
    private int forwardingTimeout = 60;
    private int forwardingMode;
    private boolean defaultSequencedDelivery = true;
    private int defaultMaxIncomingSegmentSize = 2048;
    private int defaultMaxIncomingOutstandingCount = 32;

    public DatagramComponent(Object owner, Object cfg) {
        this.owner = owner;
        this.cfg = cfg;
    }

    /** Clears what a previous run left. */
    protected void initialize() {
        useLegacy = false;
        error = null;
    }

    /**
     * Whether datagrams count as plain data of this component; the RUDP server turns it off, since
     * it takes every datagram in onPacket as a segment.
     */
    public void setAcceptingData(boolean value) {
        acceptingData = value;
    }

    public boolean isPortActive() {
        return portActive;
    }

    public void setPortActive(boolean value) throws PacketException {
        if (value == portActive) {
            return;
        }
        if (value) {
            try {
                DatagramSocket s = new DatagramSocket(null);
                s.setReuseAddress(reuseAddress);
                if (receiveBufferSize > 0) {
                    s.setReceiveBufferSize(receiveBufferSize);
                }
                if (sendBufferSize > 0) {
                    s.setSendBufferSize(sendBufferSize);
                }
                if (typeOfService != 0) {
                    s.setTrafficClass(typeOfService);
                }
                s.bind(new InetSocketAddress(localHost, localPort));
                socket = s;
            } catch (IOException e) {
                throw new PacketException(1101, "Cannot bind " + localHost + ":" + localPort + ": " + e.getMessage());
            }
            portActive = true;
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (portActive) {
                        try {
                            closeAll(50);
                        } catch (RuntimeException e) {
                            // one bad datagram or handler must not stop the port
                        }
                    }
                }
            }, entryNames == null ? "UDP" : entryNames);
            thread.setDaemon(true);
            thread.start();
        } else {
            portActive = false;
            DatagramSocket s = socket;
            if (s != null) {
                s.close();
            }
            Thread t = thread;
            if (t != null && t != Thread.currentThread()) {
                try {
                    t.join(2000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /** The bound port while the port is active, else the configured one. */
    public int getLocalPort() {
        DatagramSocket s = socket;
        return portActive && s != null ? s.getLocalPort() : localPort;
    }

    public void setLocalPort(int port) {
        localPort = port;
    }

    public String getLocalHost() {
        return localHost;
    }

    public void setLocalHost(String host) {
        localHost = host;
    }

    public void setRemoteHost(String host) {
        remoteHost = host;
    }

    public void setRemotePort(int port) {
        remotePort = port;
    }

    /** Sends one datagram to the remote host and port. */
    public void sendData(byte[] data) throws PacketException {
        if (useLegacy && error != null) {
            error.send(data);
            return;
        }
        DatagramSocket s = socket;
        if (s == null) {
            throw new PacketException(1102, "Port is not active.");
        }
        try {
            s.send(new DatagramPacket(data, data.length, InetAddress.getByName(remoteHost), remotePort));
        } catch (IOException e) {
            throw new PacketException(1103, "Send failed: " + e.getMessage());
        }
    }

    /** RST+ACK answering the segment in packet, acknowledging its sequence number. */
    protected TcpSegment createReset(byte[] packet) {
        long seq = TcpSegment.hasConsistentLength(packet) ? new TcpSegment(packet).getSeqNumber() : 0;
        TcpSegment rst = new TcpSegment(RudpClientBase.RST | RudpClientBase.ACK, 0, 0, 0, seq);
        rst.updateLength();
        return rst;
    }

    /** A datagram from address:port. */
    public void onPacket(byte[] packet, String address, int port) {
    }

    /**
     * Reads or sets a setting: "Name" reads it, "Name=Value" sets it, and "Name[id]" or
     * "Name[id]=Value" address connection id.
     */
    public String config(String setting) throws PacketException {
        return getProperty(new ConfigEntry(setting));
    }

    protected String getProperty(ConfigEntry ci) throws PacketException {
        throw new PacketException(1104, "Unknown setting: " + ci.getName());
    }

    /**
     * Waits up to timeout milliseconds for one datagram on the port and hands it to onPacket.
     */
    void closeAll(int timeout) throws PacketException {
        DatagramSocket s = socket;
        if (s == null || s.isClosed()) {
            if (!useLegacy) {
                try {
                    Thread.sleep(Math.max(1, timeout));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            return;
        }
        byte[] buf = new byte[Math.max(maxPacketSize, 1)];
        DatagramPacket p = new DatagramPacket(buf, buf.length);
        try {
            s.setSoTimeout(Math.max(1, timeout));
            s.receive(p);
        } catch (SocketTimeoutException e) {
            return;
        } catch (SocketException e) {
            return;
        } catch (IOException e) {
            throw new PacketException(1105, "Receive failed: " + e.getMessage());
        }
        byte[] data = new byte[p.getLength()];
        System.arraycopy(p.getData(), p.getOffset(), data, 0, data.length);
        onPacket(data, p.getAddress().getHostAddress(), p.getPort());
    }

    public boolean isThreaded() {
        return threaded;
    }

    public String getLocalBinding() {
        return localBinding;
    }

    public int getReceiveBufferSize() {
        return receiveBufferSize;
    }

    public int getSendBufferSize() {
        return sendBufferSize;
    }

    public int getTimeToLive() {
        return timeToLive;
    }

    public boolean getDontFragment() {
        return dontFragment;
    }

    public int getTypeOfService() {
        return typeOfService;
    }

    public boolean getReuseAddress() {
        return reuseAddress;
    }

    public boolean getDontRoute() {
        return dontRoute;
    }

    public boolean getUseIPv6() {
        return useIPv6;
    }

    public int getMaxPacketSize() {
        return maxPacketSize;
    }

    public int getRetransmitLimit() {
        return retransmitLimit;
    }

    public int getAckDelay() {
        return ackDelay;
    }

    public int getKeepAlive() {
        return keepAlive;
    }

    public int getInitialWindow() {
        return initialWindow;
    }

    public int getMinRetransmitTimeout() {
        return minRetransmitTimeout;
    }

    public int getMaxRetransmitTimeout() {
        return maxRetransmitTimeout;
    }

    public int getInitialRetransmitTimeout() {
        return initialRetransmitTimeout;
    }

    public int getRoundTripSmoothing() {
        return roundTripSmoothing;
    }

    public boolean getCongestionControl() {
        return congestionControl;
    }

    public String getEncoding() {
        return encoding;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public String getFirewall() {
        return firewall;
    }

    public String getProxy() {
        return proxy;
    }

    public String getEndOfLine() {
        return endOfLine;
    }

    public int getIdleTimeout() {
        return idleTimeout;
    }

    public int getLingerTime() {
        return lingerTime;
    }

    public String getForwardingHost() {
        return xmlStreamParser;
    }

    public void setForwardingHost(String host) {
        xmlStreamParser = host == null ? "" : host;
    }

    public int getForwardingPort() {
        return forwardingPort;
    }

    public void setForwardingPort(int v) {
        forwardingPort = v;
    }

    public String getForwardingBindHost() {
        return forwardingBindHost;
    }

    public int getForwardingBindPort() {
        return forwardingBindPort;
    }

    public int getForwardingTimeout() {
        return forwardingTimeout;
    }

    public int getForwardingMode() {
        return forwardingMode;
    }

    public boolean getDefaultSequencedDelivery() {
        return defaultSequencedDelivery;
    }

    public void setDefaultSequencedDelivery(boolean v) {
        defaultSequencedDelivery = v;
    }

    public int getDefaultMaxIncomingSegmentSize() {
        return defaultMaxIncomingSegmentSize;
    }

    public void setDefaultMaxIncomingSegmentSize(int v) {
        defaultMaxIncomingSegmentSize = v;
    }

    public int getDefaultMaxIncomingOutstandingCount() {
        return defaultMaxIncomingOutstandingCount;
    }

    public void setDefaultMaxIncomingOutstandingCount(int v) {
        defaultMaxIncomingOutstandingCount = v;
    }
}
