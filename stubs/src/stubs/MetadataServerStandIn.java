package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * STAND-IN for the Google Compute Engine instance metadata server (metadata.google.internal, which
 * exists only on a Google cloud host).
 *
 * It listens on a loopback port and is reached as the HTTP proxy of the requests (the connection
 * settings ProxyServer=127.0.0.1 and ProxyPort=its port), so the requests keep the metadata server's
 * own URLs. Every request must carry the header "Metadata-Flavor: Google" (else 403, as the real
 * server answers) and name the host metadata.google.internal (else 404). It serves the three
 * documents GoogleStorageAuthenticator reads:
 *   /computeMetadata/v1/project/project-id                 the project id, as text
 *   /computeMetadata/v1/instance/service-accounts/         one "account/" per line: "default/", then
 *                                                          each account's e-mail
 *   /computeMetadata/v1/instance/service-accounts/A/token  {"access_token", "expires_in", "token_type"}
 * An access token is issued (random) when first asked for, one per account ("default" is the first
 * e-mail account), and stays valid for an hour; tokenOf tells which token an account was given.
 */
public class MetadataServerStandIn {
    private static final String HOST = "metadata.google.internal";
    private static final String PREFIX = "/computeMetadata/v1/";
    private static final long LIFETIME_MS = 3600 * 1000L;

    private final String projectId;
    private final String[] accounts;
    private final Map<String, String> tokens = new LinkedHashMap<String, String>();
    private final Map<String, Long> expiries = new LinkedHashMap<String, Long>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    public MetadataServerStandIn(String projectId, String... accountEmails) {
        this.projectId = projectId;
        this.accounts = accountEmails;
    }

    public MetadataServerStandIn start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The access token issued to the account (its e-mail or "default"), or null if none was asked for. */
    public synchronized String tokenOf(String account) {
        return tokens.get(resolve(account));
    }

    private String resolve(String account) {
        return "default".equals(account) && accounts.length > 0 ? accounts[0] : account;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestURI().getHost();
        if (host == null) {
            host = exchange.getRequestHeaders().getFirst("Host");
        }
        if (host != null && host.indexOf(':') >= 0) {
            host = host.substring(0, host.indexOf(':'));
        }
        String path = exchange.getRequestURI().getPath();
        if (!"Google".equals(exchange.getRequestHeaders().getFirst("Metadata-Flavor"))) {
            reply(exchange, 403, "text/html", "Missing required header \"Metadata-Flavor\": \"Google\"");
        } else if (!HOST.equalsIgnoreCase(host) || !"GET".equals(exchange.getRequestMethod()) || !path.startsWith(PREFIX)) {
            reply(exchange, 404, "text/html", "Not Found");
        } else if (path.equals(PREFIX + "project/project-id")) {
            reply(exchange, 200, "application/text", projectId);
        } else if (path.equals(PREFIX + "instance/service-accounts/")) {
            StringBuilder list = new StringBuilder("default/\n");
            for (String a : accounts) {
                list.append(a).append("/\n");
            }
            reply(exchange, 200, "application/text", list.toString());
        } else if (path.startsWith(PREFIX + "instance/service-accounts/") && path.endsWith("/token")) {
            String account = resolve(path.substring((PREFIX + "instance/service-accounts/").length(), path.length() - "/token".length()));
            if (!java.util.Arrays.asList(accounts).contains(account)) {
                reply(exchange, 404, "text/html", "Not Found");
                return;
            }
            long now = System.currentTimeMillis();
            if (!tokens.containsKey(account) || expiries.get(account) <= now) {
                byte[] bytes = new byte[24];
                random.nextBytes(bytes);
                tokens.put(account, "ya29." + Base64.getUrlEncoder().withoutPadding().encodeToString(bytes));
                expiries.put(account, now + LIFETIME_MS);
            }
            long expiresIn = (expiries.get(account) - now) / 1000;
            reply(exchange, 200, "application/json", "{\"access_token\":\"" + tokens.get(account)
                    + "\",\"expires_in\":" + expiresIn + ",\"token_type\":\"Bearer\"}");
        } else {
            reply(exchange, 404, "text/html", "Not Found");
        }
    }

    private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Metadata-Flavor", "Google");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the stand-in: args port (default 8090), project id, account e-mails. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        String project = args.length > 1 ? args[1] : "standin-project";
        String[] accounts = args.length > 2 ? java.util.Arrays.copyOfRange(args, 2, args.length)
                : new String[] {"standin@standin-project.iam.gserviceaccount.com"};
        MetadataServerStandIn standIn = new MetadataServerStandIn(project, accounts).start(port);
        System.out.println("Metadata server stand-in: proxy 127.0.0.1:" + standIn.port());
    }
}
