package GalraVio;

/**
 * The target and settings of the single sign-on HTTP exchanges: URL, redirects to follow, timeout.
 */
public class HttpClient {

    private String url;
    private int maxRedirects = 10;
    private int timeout = 60;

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
}
