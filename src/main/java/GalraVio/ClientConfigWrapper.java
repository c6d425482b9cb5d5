/*
 * Wraps an EngineClient and registers itself as that client's event listener, so every engine
 * callback lands in one of the on* methods and is passed on unchanged to an optional
 * ClientListener. The constructor loads a fixed set of defaults, including the AES128GCM cipher,
 * sha-256 hashing, the AS4 service and action namespaces and a retry interval of 60. addEntry,
 * addRecord and getSetting delegate to the client. They rethrow its checked PacketException as an
 * unchecked RuntimeWrapper.
 */
package GalraVio;

public class ClientConfigWrapper implements ClientEventListener {
    private EngineClient client = null;
    /**
     * May stay null; every callback checks it and silently drops the event when no listener was
     * given.
     */
    private ClientListener listener = null;

    /**
     * No listener, and the wrapper itself is handed to the engine as the factory object.
     */
    public ClientConfigWrapper() {
        this(null);
    }

    public ClientConfigWrapper(ClientListener cl) {
        this(cl, null);
    }

    public ClientConfigWrapper(ClientListener cl, Object factory) {
        listener = cl;
        try {
            // Passing this as the first argument is what routes engine events into the callbacks
            // below; when factory is null the wrapper also stands in as the second argument.
            client = new EngineClient(this, factory == null ? (Object) this : factory);
            // The flag stays raised while the default setters below run and is lowered again after
            // the try block.
            client.initializing = true;
            client.setDebugMode(false);
            client.setUrl("");
            client.setProxyHost("");
            client.setRetryCount(0);
            client.setKeystorePath("");
            client.setCipherName("AES128GCM");
            client.setKeyAlias("");
            client.setSigningAlias("");
            client.setCertificateFile("");
            client.setMdnMode(0);
            client.setProxyPort(0);
            client.setFromParty("");
            client.setServiceNamespace("http://docs.oasis-open.org/ebxml-msg/as4/200902/service");
            client.setActionNamespace("http://docs.oasis-open.org/ebxml-msg/as4/200902/action");
            client.setAgreement("");
            client.setHashAlgorithm("sha-256");
            client.setPollInterval(0);
            client.setRetryInterval(60);
            client.setMessageId("");
            client.setMaxRetries(0);
            client.setPartyId("");
            client.setRoleName("");
        } catch (PacketException e) {
        }
        // Lowered whether or not default setup completed.
        client.initializing = false;
    }

    /**
     * Builds a one-field EngineMessage from data and queues it on the client. A failure surfaces
     * as RuntimeWrapper, so callers need not declare PacketException.
     */
    public void addEntry(String data) {
        try {
            client.addMessage(new EngineMessage(data));
        } catch (PacketException pe) {
            throw new RuntimeWrapper(pe);
        }
    }

    /**
     * Same as addEntry, but builds the message from an id, a type and two data strings.
     */
    public void addRecord(int id, String type, String data1, String data2) {
        try {
            client.addMessage(new EngineMessage(id, type, data1, data2));
        } catch (PacketException pe) {
            throw new RuntimeWrapper(pe);
        }
    }

    /**
     * Reads a named setting from the client, with PacketException converted to RuntimeWrapper.
     */
    public String getSetting(String id) {
        try {
            return client.getSetting(id);
        } catch (PacketException pe) {
            throw new RuntimeWrapper(pe);
        }
    }

    /**
     * This and every following callback forward their arguments unchanged when a listener is set,
     * and do nothing otherwise.
     */
    @Override
    public void onCodeMessage(int packetId, String packet) {
        if (listener != null)
            listener.onCodeMessage(packetId, packet);
    }

    @Override
    public void onWarning(int packetId, String packet) {
        if (listener != null)
            listener.onWarning(packetId, packet);
    }

    @Override
    public void onCode(int packetId) {
        if (listener != null)
            listener.onCode(packetId);
    }

    @Override
    public void onError(int packetId, String packet) {
        if (listener != null)
            listener.onError(packetId, packet);
    }

    @Override
    public void onPair(String packetId, String packet) {
        if (listener != null)
            listener.onPair(packetId, packet);
    }

    @Override
    public void onProperty(String packetId, String packet) {
        if (listener != null)
            listener.onProperty(packetId, packet);
    }

    @Override
    public void onFullEntry(String id, String data1, String data2, String data3) {
        if (listener != null)
            listener.onFullEntry(id, data1, data2, data3);
    }

    @Override
    public void onLongEntry(String id, String data1, String data2, String data3, String data4, boolean data5) {
        if (listener != null)
            listener.onLongEntry(id, data1, data2, data3, data4, data5);
    }

    @Override
    public void onBinaryEntry(String id, String data1, String data2, byte[] data3) {
        if (listener != null)
            listener.onBinaryEntry(id, data1, data2, data3);
    }

    @Override
    public void onBinaryFlags(byte[] data1, String data2, String data3, String data4, boolean[] data5) {
        if (listener != null)
            listener.onBinaryFlags(data1, data2, data3, data4, data5);
    }

    @Override
    public void onText(String id) {
        if (listener != null)
            listener.onText(id);
    }

    @Override
    public void onNumber(int id) {
        if (listener != null)
            listener.onNumber(id);
    }

    @Override
    public void onMultiValue(String type, String[] subType, String data, boolean[] flags) {
        if (listener != null)
            listener.onMultiValue(type, subType, data, flags);
    }

    @Override
    public void onTimedBlock(int type, long fileId, int block, byte[] data) {
        if (listener != null)
            listener.onTimedBlock(type, fileId, block, data);
    }
}
