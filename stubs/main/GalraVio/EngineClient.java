package GalraVio;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for EngineClient, the outside AS4 (ebMS 3.0) messaging engine that ClientConfigWrapper
 * wraps; the real engine is not rebuilt. It keeps the settings it is given, queues the messages it
 * is handed and raises the events the wrapper forwards: onProperty for a setting changed after
 * initialization, onText for a text message, onFullEntry for a record and onCode with the queue
 * length after each message. It sends nothing anywhere. See README "Stand-ins".
 */
public class EngineClient {
    public boolean initializing;
    private final ClientEventListener sink;
    private final Object userdata;
    private final Map<String, String> settings = new LinkedHashMap<String, String>();
    private final List<EngineMessage> queue = new ArrayList<EngineMessage>();

    public EngineClient(ClientEventListener sink, Object userdata) {
        this.sink = sink;
        this.userdata = userdata;
    }

    private void set(String name, Object value) throws PacketException {
        settings.put(name, String.valueOf(value));
        if (!initializing && sink != null) {
            sink.onProperty(name, String.valueOf(value));
        }
    }

    /** The value of a setting by name (case-insensitive). */
    public String getSetting(String name) throws PacketException {
        for (Map.Entry<String, String> e : settings.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        throw new PacketException(201, "Unknown setting: " + name);
    }

    public void addMessage(EngineMessage m) throws PacketException {
        if (m.data1 == null && !m.isRecord()) {
            throw new PacketException(202, "Empty message.");
        }
        queue.add(m);
        if (sink == null) {
            return;
        }
        if (m.isRecord()) {
            sink.onFullEntry(String.valueOf(m.id), m.type, m.data1, m.data2);
        } else {
            sink.onText(m.data1);
        }
        sink.onCode(queue.size());
    }

    public void setDebugMode(boolean v) throws PacketException { set("DebugMode", v); }
    public void setUrl(String v) throws PacketException { set("Url", v); }
    public void setProxyHost(String v) throws PacketException { set("ProxyHost", v); }
    public void setRetryCount(int v) throws PacketException { set("RetryCount", v); }
    public void setKeystorePath(String v) throws PacketException { set("KeystorePath", v); }
    public void setCipherName(String v) throws PacketException { set("CipherName", v); }
    public void setKeyAlias(String v) throws PacketException { set("KeyAlias", v); }
    public void setSigningAlias(String v) throws PacketException { set("SigningAlias", v); }
    public void setCertificateFile(String v) throws PacketException { set("CertificateFile", v); }
    public void setMdnMode(int v) throws PacketException { set("MdnMode", v); }
    public void setProxyPort(int v) throws PacketException { set("ProxyPort", v); }
    public void setFromParty(String v) throws PacketException { set("FromParty", v); }
    public void setServiceNamespace(String v) throws PacketException { set("ServiceNamespace", v); }
    public void setActionNamespace(String v) throws PacketException { set("ActionNamespace", v); }
    public void setAgreement(String v) throws PacketException { set("Agreement", v); }
    public void setHashAlgorithm(String v) throws PacketException { set("HashAlgorithm", v); }
    public void setPollInterval(int v) throws PacketException { set("PollInterval", v); }
    public void setRetryInterval(int v) throws PacketException { set("RetryInterval", v); }
    public void setMessageId(String v) throws PacketException { set("MessageId", v); }
    public void setMaxRetries(int v) throws PacketException { set("MaxRetries", v); }
    public void setPartyId(String v) throws PacketException { set("PartyId", v); }
    public void setRoleName(String v) throws PacketException { set("RoleName", v); }
}
