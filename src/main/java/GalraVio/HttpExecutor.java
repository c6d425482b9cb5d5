package GalraVio;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Runs an HttpRequest over the JDK HTTP client: the form fields go as an urlencoded body (POST) or
 * query (GET). Redirects are followed up to the client's limit; a redirect beyond it, like a status of
 * 400 or more, is an error, and the response headers stay on the request for the caller to read. The
 * client's proxy carries the requests; with a server certificate, TLS accepts that certificate.
 */
public class HttpExecutor {

    public String execute(HttpRequest request, String method) throws ConversionException {
        HttpClient client = request.getClient();
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> f : request.getFields().entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(f.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(f.getValue(), StandardCharsets.UTF_8));
        }
        String url = client.getUrl();
        java.net.http.HttpClient.Builder httpBuilder = java.net.http.HttpClient.newBuilder()
                .followRedirects(client.getMaxRedirects() > 0 ? java.net.http.HttpClient.Redirect.NORMAL
                        : java.net.http.HttpClient.Redirect.NEVER)
                .connectTimeout(Duration.ofSeconds(client.getTimeout()));
        if (!LookupUtils.isEmpty(client.getProxyHost())) {
            httpBuilder.proxy(ProxySelector.of(new InetSocketAddress(client.getProxyHost(), client.getProxyPort())));
        }
        if (!LookupUtils.isEmpty(client.getServerCert())) {
            httpBuilder.sslContext(trusting(client.getServerCert()));
        }
        java.net.http.HttpClient http = httpBuilder.build();
        java.net.http.HttpRequest.Builder builder;
        if ("GET".equalsIgnoreCase(method)) {
            String target = form.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + form;
            builder = java.net.http.HttpRequest.newBuilder(URI.create(target)).GET();
        } else {
            builder = java.net.http.HttpRequest.newBuilder(URI.create(url))
                    .header("Content-Type", "application/x-www-form-urlencoded")
                    .method(method.toUpperCase(), java.net.http.HttpRequest.BodyPublishers.ofString(form.toString()));
        }
        java.net.http.HttpResponse<String> response;
        try {
            response = http.send(builder.timeout(Duration.ofSeconds(client.getTimeout())).build(),
                    java.net.http.HttpResponse.BodyHandlers.ofString());
        } catch (IOException e) {
            throw ErrorFactory.wrap(e, ErrorCategory.HTTP);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw ErrorFactory.wrap(e, ErrorCategory.HTTP);
        }
        request.getHeaders().clear();
        for (Map.Entry<String, List<String>> h : response.headers().map().entrySet()) {
            if (!h.getValue().isEmpty()) {
                request.getHeaders().put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
        }
        int status = response.statusCode();
        if (status >= 300) {
            throw ErrorFactory.create(status, ErrorCategory.HTTP, "HTTP protocol error. {0}", "" + status);
        }
        return response.body();
    }

    /** A TLS context that accepts the given certificates (PEM text, or the name of a file holding them). */
    private static SSLContext trusting(String serverCert) throws ConversionException {
        try {
            byte[] pem = serverCert.contains("-----BEGIN") ? serverCert.getBytes(StandardCharsets.US_ASCII)
                    : Files.readAllBytes(Paths.get(serverCert));
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            int n = 0;
            for (Certificate cert : CertificateFactory.getInstance("X.509").generateCertificates(new ByteArrayInputStream(pem))) {
                trusted.setCertificateEntry("server" + n++, cert);
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trusted);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, tmf.getTrustManagers(), null);
            return context;
        } catch (IOException | java.security.GeneralSecurityException e) {
            throw ErrorFactory.wrap(e, ErrorCategory.HTTP);
        }
    }
}
