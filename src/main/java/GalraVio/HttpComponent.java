package GalraVio;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The settings of one HTTP exchange: the target URL (request property "url"), the content type,
 * whether the body is form-encoded, extra options, the protocol version and the timeout in seconds
 * (from the HTTP settings, see ConfigParser.createHttpSettings).
 */
public class HttpComponent extends BaseComponent {

    private final CustomFieldValue properties;
    private final Hashtable<String, String> httpSettings;
    private String contentType;
    private boolean encodeRequestData;
    private String protocolVersion = "1.1";
    private final ArrayList<String> options = new ArrayList<String>();

    public HttpComponent(CustomFieldValue properties, Hashtable<String, String> httpSettings) {
        this.properties = properties;
        this.httpSettings = httpSettings == null ? new Hashtable<String, String>() : httpSettings;
    }

    public void setEncodeRequestData(boolean encode) {
        this.encodeRequestData = encode;
    }

    public boolean getEncodeRequestData() {
        return encodeRequestData;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }

    public void addOption(String option) {
        options.add(option);
    }

    public ArrayList<String> getOptions() {
        return options;
    }

    public void setProtocolVersion(String version) {
        this.protocolVersion = version;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public String getUrl() {
        return properties.get("url");
    }

    public void setUrl(String url) {
        properties.set("url", url);
    }

    public int getTimeout() {
        return LookupUtils.toInt(httpSettings.get("timeout"), 60);
    }
}
