package GalraVio;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.http.HttpClient;
import java.time.Duration;

/**
 * A JDK HTTP client made for some request settings (through their proxy, with their timeout); the
 * requests sent on it read the URL and headers the settings hold at that time.
 */
class HttpConnection {
    private final HttpRequestSettings settings;
    private final HttpClient client;

    public HttpConnection(HttpRequestSettings settings) {
        this.settings = settings;
        HttpClient.Builder builder = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(settings.getTimeout()));
        if (!LookupUtils.isEmpty(settings.getProxyServer())) {
            builder.proxy(ProxySelector.of(new InetSocketAddress(settings.getProxyServer(), settings.getProxyPort())));
        }
        this.client = builder.build();
    }

    public HttpRequestSettings getSettings() {
        return settings;
    }

    public HttpClient getClient() {
        return client;
    }
}
