package GalraVio;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Sends one request with a connection's current settings and gives the response body as text; a
 * status of 400 or more is an error carrying the status and the body.
 */
class HttpRequestSender {

    public String execute(HttpConnection connection, String method) throws ConversionException {
        HttpRequestSettings settings = connection.getSettings();
        if (LookupUtils.isEmpty(settings.getUrl())) {
            throw ErrorFactory.create(ErrorCategory.HTTP, "No URL to send the request to.");
        }
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(settings.getUrl()))
                .timeout(Duration.ofSeconds(settings.getTimeout()))
                .method(method.toUpperCase(), HttpRequest.BodyPublishers.noBody());
        for (String[] header : settings.getHeaders()) {
            request.header(header[0], header[1]);
        }
        HttpResponse<String> response;
        try {
            response = connection.getClient().send(request.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw ErrorFactory.wrap(e, ErrorCategory.HTTP);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw ErrorFactory.wrap(e, ErrorCategory.HTTP);
        }
        if (response.statusCode() >= 400) {
            throw ErrorFactory.create(ErrorCategory.HTTP, "HTTP protocol error. {0} {1}", "" + response.statusCode(), response.body());
        }
        return response.body();
    }
}
