package GalraVio;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for SettingsClient, the outside engine behind ClientSettingsWrapper; the real engine is
 * not rebuilt. It keeps the settings it is given and raises the events the wrapper forwards:
 * getSetting raises onRecord with the name, its position, the verbosity and the value, and onCode
 * 0; an unknown name raises onCode 1 and fails. See README "Stand-ins".
 */
public class SettingsClient {
    public boolean initializing;
    private final SettingsEventListener sink;
    private final Object userdata;
    private final Map<String, String> settings = new LinkedHashMap<String, String>();
    private int verbosity;

    public SettingsClient(SettingsEventListener sink, Object userdata) {
        this.sink = sink;
        this.userdata = userdata;
    }

    private void set(String name, Object value) throws PacketException {
        settings.put(name, String.valueOf(value));
    }

    public String getSetting(String name) throws PacketException {
        int index = 0;
        for (Map.Entry<String, String> e : settings.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                if (sink != null) {
                    sink.onRecord(e.getKey(), index, verbosity, e.getValue(), new boolean[] {initializing});
                    sink.onCode(0);
                }
                return e.getValue();
            }
            index++;
        }
        if (sink != null) {
            sink.onCode(1);
        }
        throw new PacketException(401, "Unknown setting: " + name);
    }

    public void setDebugMode(boolean v) throws PacketException { set("DebugMode", v); }
    public void setLocale(String v) throws PacketException { set("Locale", v); }
    public void setVerbosity(int v) throws PacketException { verbosity = v; set("Verbosity", v); }
    public void setLevel(int v) throws PacketException { set("Level", v); }
    public void setPrefix(String v) throws PacketException { set("Prefix", v); }
    public void setSuffix(String v) throws PacketException { set("Suffix", v); }
    public void setPath(String v) throws PacketException { set("Path", v); }
}
