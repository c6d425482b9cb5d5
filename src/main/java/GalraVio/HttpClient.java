package GalraVio;

/**
 * The target and settings of the single sign-on HTTP exchanges: URL, redirects to follow, timeout, proxy
 * and the TLS server certificate to accept (PEM text or the name of a file holding it).
 */
public class HttpClient {

    private String url;
    private int maxRedirects = 10;
    private int timeout = 60;
    private String proxyHost;
    private int proxyPort;
    private String serverCert;

    public HttpClient(int timeoutSeconds) {
        this.timeout = timeoutSeconds;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setMaxRedirects(int maxRedirects) {
        this.maxRedirects = maxRedirects;
    }

    public int getMaxRedirects() {
        return maxRedirects;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setProxy(String host, int port) {
        this.proxyHost = host;
        this.proxyPort = port;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public void setServerCert(String serverCert) {
        this.serverCert = serverCert;
    }

    public String getServerCert() {
        return serverCert;
    }
}
