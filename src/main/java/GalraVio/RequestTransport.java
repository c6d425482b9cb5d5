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

    public RequestTransport(HttpComponent component) {
        this.component = component;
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
        HttpClient client = HttpClient.newBuilder().version(version)
                .connectTimeout(Duration.ofSeconds(component.getTimeout())).build();
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url))
                .timeout(Duration.ofSeconds(component.getTimeout()));
        if (!LookupUtils.isEmpty(component.getContentType())) {
            request.header("Content-Type", component.getContentType());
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
