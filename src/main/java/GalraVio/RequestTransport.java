package GalraVio;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * Sends one request with the settings of an HttpComponent over the JDK HTTP client and hands the
 * status, the headers and the body bytes to the listener as they arrive. A status of 400 or more is
 * an error that carries the status and the body text.
 */
public class RequestTransport {

    private final HttpComponent component;
    private ResponseListener listener;
    private String body = "";
    private final Map<String, String> config = new java.util.HashMap<String, String>();
    private int followRedirects;
    private int sslProvider;

    public RequestTransport(HttpComponent component) {
        this.component = component;
    }

    /** A transport whose URL is the one each get names. */
    public RequestTransport() {
        this((ResponseListener) null);
    }

    public RequestTransport(ResponseListener listener) {
        this(new HttpComponent(new CustomFieldValue(), null));
        this.listener = listener;
    }

    /**
     * "Name=value" sets a setting and returns ""; "Name" returns the value set ("" when none). Names are
     * matched without case; the UserAgent setting is sent as the User-Agent header.
     */
    public String config(String setting) {
        int eq = setting.indexOf('=');
        if (eq < 0) {
            return LookupUtils.nullToDefault(config.get(setting.trim().toLowerCase()), "");
        }
        config.put(setting.substring(0, eq).trim().toLowerCase(), setting.substring(eq + 1).trim());
        return "";
    }

    public String setOption(String setting) {
        return config(setting);
    }

    /** Which redirects are followed: 0 none, 1 all, 2 those that keep the scheme. */
    public void setMode(int followRedirects) {
        this.followRedirects = followRedirects;
    }

    /** The TLS provider asked for; the JDK client has one, so the choice changes nothing here. */
    public void setSslProvider(int sslProvider) {
        this.sslProvider = sslProvider;
    }

    /**
     * GETs the URL, handing the response to the listener; an HTTP error status or a failed connection
     * comes out as an unchecked RuntimeWrapper with the error's message.
     */
    public void get(String url) {
        component.setUrl(url);
        try {
            send("GET");
        } catch (ConversionException e) {
            throw new RuntimeWrapper(e);
        }
    }

    public void open(String url) {
        get(url);
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    public void setBody(String body) {
        this.body = body == null ? "" : body;
    }

    public void setPostData(String body) {
        setBody(body);
    }

    public void setMethod(String method) throws ConversionException {
        send(method);
    }

    public void send(String method) throws ConversionException {
        String url = component.getUrl();
        if (LookupUtils.isEmpty(url)) {
            throw ErrorFactory.create(ErrorCategory.HTTP, "No URL to send the request to.");
        }
        String data = component.getEncodeRequestData() ? URLEncoder.encode(body, StandardCharsets.UTF_8) : body;
        HttpClient.Version version = "2.0".equals(component.getProtocolVersion())
                ? HttpClient.Version.HTTP_2 : HttpClient.Version.HTTP_1_1;
        HttpClient.Redirect redirect = followRedirects == 1 ? HttpClient.Redirect.ALWAYS
                : followRedirects == 2 ? HttpClient.Redirect.NORMAL : HttpClient.Redirect.NEVER;
        HttpClient client = HttpClient.newBuilder().version(version).followRedirects(redirect)
                .connectTimeout(Duration.ofSeconds(component.getTimeout())).build();
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url))
                .timeout(Duration.ofSeconds(component.getTimeout()));
        if (!LookupUtils.isEmpty(component.getContentType())) {
            request.header("Content-Type", component.getContentType());
        }
        if (!LookupUtils.isEmpty(config.get("useragent"))) {
            request.header("User-Agent", config.get("useragent"));
        }
        if ("post".equalsIgnoreCase(method) || "put".equalsIgnoreCase(method)) {
            request.method(method.toUpperCase(), HttpRequest.BodyPublishers.ofString(data, StandardCharsets.UTF_8));
        } else {
            request.method(method.toUpperCase(), HttpRequest.BodyPublishers.noBody());
        }
        HttpResponse<InputStream> response;
        try {
            response = client.send(request.build(), HttpResponse.BodyHandlers.ofInputStream());
        } catch (IOException e) {
            throw ErrorFactory.wrap(e, ErrorCategory.HTTP);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw ErrorFactory.wrap(e, ErrorCategory.HTTP);
        }
        int status = response.statusCode();
        if (listener != null) {
            listener.onStatusCode(status);
            for (Map.Entry<String, List<String>> header : response.headers().map().entrySet()) {
                for (String value : header.getValue()) {
                    listener.onHeaderPair(header.getKey(), status, value);
                }
            }
        }
        try (InputStream in = response.body()) {
            if (status >= 400) {
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                throw ErrorFactory.create(ErrorCategory.HTTP, "HTTP protocol error. {0} {1}", "" + status, text);
            }
            byte[] buffer = new byte[8192];
            long total = 0;
            int n;
            while ((n = in.read(buffer)) > 0) {
                byte[] chunk = java.util.Arrays.copyOf(buffer, n);
                total += n;
                if (listener != null) {
                    listener.onBytesReceived(1, total, 0, chunk);
                }
            }
        } catch (IOException e) {
            throw ErrorFactory.wrap(e, ErrorCategory.HTTP);
        }
    }

    /** Drops the request body so that the transport can be used again. */
    public void close() {
        body = "";
    }

    public void reset() {
        close();
    }
}
