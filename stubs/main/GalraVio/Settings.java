package GalraVio;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Settings, the outside engine behind CallbackForwarder (its server is not known);
 * the real engine is not rebuilt. It keeps the settings it is given, queues the messages it is
 * handed and raises the events the forwarder passes on: onText for a text message, onRecord for a
 * record, onCount with the queue length after each, and onPair for a query that names a setting.
 * It connects nowhere. See README "Stand-ins".
 */
public class Settings {
    public boolean initializing;
    private final EventSink sink;
    private final Object userdata;
    private final Map<String, String> settings = new LinkedHashMap<String, String>();
    private final List<EngineMessage> queue = new ArrayList<EngineMessage>();

    public Settings(EventSink sink, Object userdata) {
        this.sink = sink;
        this.userdata = userdata;
    }

    private void set(String name, Object value) throws PacketException {
        settings.put(name, String.valueOf(value));
    }

    public void addMessage(EngineMessage m) throws PacketException {
        queue.add(m);
        if (sink == null) {
            return;
        }
        if (m.isRecord()) {
            sink.onRecord(m.id, m.type, m.data2);
        } else {
            sink.onText(m.data1);
        }
        sink.onCount(queue.size());
    }

    /** The value of the setting the command line names (case-insensitive). */
    public String query(String cmdline) throws PacketException {
        String name = cmdline.trim();
        for (Map.Entry<String, String> e : settings.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                if (sink != null) {
                    sink.onPair(e.getKey(), e.getValue());
                }
                return e.getValue();
            }
        }
        throw new PacketException(301, "Unknown query: " + cmdline);
    }

    public void setEnabled(boolean v) throws PacketException { set("Enabled", v); }
    public void setPort(int v) throws PacketException { set("Port", v); }
    public void setUser(String v) throws PacketException { set("User", v); }
    public void setPassword(String v) throws PacketException { set("Password", v); }
    public void setMode(int v) throws PacketException { set("Mode", v); }
    public void setFlags(int v) throws PacketException { set("Flags", v); }
    public void setHost(String v) throws PacketException { set("Host", v); }
    public void setSecure(boolean v) throws PacketException { set("Secure", v); }
    public void setPath(String v) throws PacketException { set("Path", v); }
    public void setCountry(String v) throws PacketException { set("Country", v); }
    public void setLogLevel(int v) throws PacketException { set("LogLevel", v); }
    public void setTimeout(int v) throws PacketException { set("Timeout", v); }
}
