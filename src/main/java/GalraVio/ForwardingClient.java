package GalraVio;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Forwarding client a DatagramComponent uses instead of its local port: a TCP connection from the
 * bind host and port to the forwarding server at the target host and port that carries each
 * datagram as a 2-byte big-endian length and its bytes. poll hands the datagrams that have
 * arrived to the owner's onPacket and reconnects a lost connection when auto-reconnect is on.
 */
class ForwardingClient {
    private final DatagramComponent owner;
    private final Object lock;
    private String targetHost = "";
    private int targetPort;
    private String bindHost = "";
    private int bindPort;
    private int timeout = 60;
    private int mode;
    private int keepAliveInterval;
    private boolean autoReconnect;
    private int stopDelay;
    private Socket socket;
    private DataInputStream in;
    private DataOutputStream out;

    public ForwardingClient(DatagramComponent owner, Object userdata, Object lock) {
        this.owner = owner;
        this.lock = lock == null ? new Object() : lock;
    }

    public void setTargetHost(String v) {
        targetHost = v;
    }

    public void setTargetPort(int v) {
        targetPort = v;
    }

    public void setBindHost(String v) {
        bindHost = v;
    }

    public void setBindPort(int v) {
        bindPort = v;
    }

    /** Seconds to wait for the connection. */
    public void setTimeout(int v) {
        timeout = v;
    }

    public void setMode(int v) {
        mode = v;
    }

    /** Seconds between TCP keep-alive probes; 0 turns them off. */
    public void setKeepAliveInterval(int v) {
        keepAliveInterval = v;
    }

    public void setAutoReconnect(boolean v) {
        autoReconnect = v;
    }

    /** Seconds setRunning(false) waits before closing. */
    public void setStopDelay(int v) {
        stopDelay = v;
    }

    public void start() throws PacketException {
        synchronized (lock) {
            try {
                Socket s = new Socket();
                if (bindHost.length() > 0 || bindPort > 0) {
                    s.bind(new InetSocketAddress(bindHost.length() > 0 ? bindHost : "0.0.0.0", bindPort));
                }
                s.setKeepAlive(keepAliveInterval > 0);
                s.connect(new InetSocketAddress(targetHost, targetPort), timeout * 1000);
                socket = s;
                in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
                out = new DataOutputStream(s.getOutputStream());
            } catch (IOException e) {
                throw new PacketException(1201, "Cannot reach forwarding server " + targetHost + ":" + targetPort + ": " + e.getMessage());
            }
        }
    }

    public void setRunning(boolean running) {
        if (running) {
            start();
            return;
        }
        if (stopDelay > 0) {
            try {
                Thread.sleep(stopDelay * 1000L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        synchronized (lock) {
            close();
        }
    }

    private void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // closing anyway
            }
            socket = null;
        }
    }

    /** Sends one datagram through the forwarding server. */
    public void send(byte[] data) throws PacketException {
        synchronized (lock) {
            if (socket == null) {
                throw new PacketException(1202, "Forwarding connection is not open.");
            }
            try {
                out.writeShort(data.length);
                out.write(data);
                out.flush();
            } catch (IOException e) {
                close();
                throw new PacketException(1203, "Forwarding send failed: " + e.getMessage());
            }
        }
    }

    /** Hands every complete datagram that has arrived to the owner. */
    public void poll() {
        if (socket == null) {
            if (autoReconnect) {
                try {
                    start();
                } catch (PacketException e) {
                    return;
                }
            } else {
                return;
            }
        }
        try {
            while (in.available() >= 2) {
                in.mark(2);
                int len = in.readUnsignedShort();
                if (in.available() < len) {
                    in.reset();
                    break;
                }
                byte[] data = new byte[len];
                in.readFully(data);
                owner.onPacket(data, targetHost, targetPort);
            }
        } catch (IOException e) {
            synchronized (lock) {
                close();
            }
        }
    }
}
