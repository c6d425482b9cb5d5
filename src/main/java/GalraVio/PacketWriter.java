package GalraVio;

import java.util.HashMap;

/**
 * Writes data out as packets of at most the "PacketSize" property (0: one packet per write)
 * through send, the last with flush set; a PacketException from send goes to onError.
 */
abstract class PacketWriter {
    protected final Object errorHandler;
    protected final Object packetParser;
    private final HashMap<String, Integer> properties = new HashMap<String, Integer>();
    private volatile boolean busy;
    private volatile boolean active;

    protected PacketWriter(Object errorHandler, Object packetParser) {
        this.errorHandler = errorHandler;
        this.packetParser = packetParser;
    }

    public abstract void send(byte[] bytes, boolean flush);

    public abstract void onError(PacketException ex);

    public void setProperty(String name, int value) {
        properties.put(name, value);
    }

    /** True while a write is under way. */
    public boolean isBusy() {
        return busy;
    }

    /** True once something was written and no error ended it. */
    public boolean isActive() {
        return active;
    }

    public void write(byte[] data) throws PacketException {
        busy = true;
        active = true;
        try {
            int size = properties.getOrDefault("PacketSize", 0);
            if (size <= 0) {
                size = Math.max(data.length, 1);
            }
            for (int off = 0; off < data.length; off += size) {
                int len = Math.min(size, data.length - off);
                byte[] packet = new byte[len];
                System.arraycopy(data, off, packet, 0, len);
                send(packet, off + len == data.length);
            }
        } catch (PacketException e) {
            active = false;
            onError(e);
        } finally {
            busy = false;
        }
    }
}
