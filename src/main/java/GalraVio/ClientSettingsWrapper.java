/*
 * Wraps a SettingsClient and registers itself as that client's event listener, so client events
 * come into the on* methods and are passed on to an optional SettingsListener. The constructor
 * applies fixed defaults: debug off, verbosity 4, level 0, and empty locale, prefix, suffix and
 * path. getProperty reads a setting and rethrows PacketException as the unchecked RuntimeWrapper.
 */
package GalraVio;

public class ClientSettingsWrapper implements SettingsEventListener {
    private SettingsClient client = null;
    private SettingsListener listener = null;

    public ClientSettingsWrapper() {
        this(null);
    }

    public ClientSettingsWrapper(SettingsListener sl) {
        this(sl, null);
    }

    /**
     * A null factory makes the wrapper itself the second argument to the client as well as its
     * event listener.
     */
    public ClientSettingsWrapper(SettingsListener sl, Object factory) {
        listener = sl;
        try {
            client = new SettingsClient(this, factory == null ? (Object) this : factory);
            client.initializing = true;
            client.setDebugMode(false);
            client.setLocale("");
            client.setVerbosity(4);
            client.setLevel(0);
            client.setPrefix("");
            client.setSuffix("");
            client.setPath("");
        } catch (PacketException e) {
        }
        // Cleared even when default setup stopped early.
        client.initializing = false;
    }

    public String getProperty(String name) {
        try {
            return client.getSetting(name);
        } catch (PacketException pe) {
            throw new RuntimeWrapper(pe);
        }
    }

    /**
     * Each callback forwards unchanged only when a listener was supplied; otherwise the event is
     * dropped.
     */
    @Override
    public void onFlags(int packetId, boolean[] packet) {
        if (listener != null)
            listener.onFlags(packetId, packet);
    }

    @Override
    public void onCode(int packetId) {
        if (listener != null)
            listener.onCode(packetId);
    }

    @Override
    public void onRecord(String packetId, int packet, int data1, String data2, boolean[] data3) {
        if (listener != null)
            listener.onRecord(packetId, packet, data1, data2, data3);
    }

    @Override
    public void onNames(String[] packetId, boolean[] packet) {
        if (listener != null)
            listener.onNames(packetId, packet);
    }

    @Override
    public void onBlock(byte[] packetId, String data1, long packet, int data2) {
        if (listener != null)
            listener.onBlock(packetId, data1, packet, data2);
    }

}
