package GalraVio;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings of HTTP requests: the URL, the headers (Content-Type and Accept among them), the proxy
 * and timeout, and, for requests to a storage service, the authentication scheme and "Name=value"
 * settings.
 */
class HttpRequestSettings {
    private String url;
    private final List<String[]> headers = new ArrayList<String[]>();
    private String proxyServer;
    private int proxyPort = 80;
    private int timeout = 60;
    private String authScheme;
    private final List<String> config = new ArrayList<String>();

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** Sets a header, replacing an earlier value of the same name (any case). */
    public void addHeader(String name, String value) {
        headers.removeIf(h -> h[0].equalsIgnoreCase(name));
        headers.add(new String[] {name, value});
    }

    public List<String[]> getHeaders() {
        return headers;
    }

    public void setContentType(String contentType) {
        addHeader("Content-Type", contentType);
    }

    public void setAccept(String accept) {
        addHeader("Accept", accept);
    }

    public void setProxy(String server, int port) {
        this.proxyServer = server;
        this.proxyPort = port;
    }

    public String getProxyServer() {
        return proxyServer;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public void setTimeout(int seconds) {
        this.timeout = seconds;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setAuthScheme(String authScheme) {
        this.authScheme = authScheme;
    }

    public String getAuthScheme() {
        return authScheme;
    }

    public void addConfig(String setting) {
        config.add(setting);
    }

    public List<String> getConfig() {
        return config;
    }
}
