package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * STAND-IN for a single sign-on identity provider (Okta, OneLogin, Azure AD), which are sign-in
 * services on the internet, not rebuilt here.
 *
 * It listens on a loopback port (the connection setting SSOLoginURL points at it) and answers, under any
 * path prefix (e.g. a tenant):
 *   POST .../login            form username, password: for its one known user, a page with the hidden form
 *                             field SAMLResponse (a base64 SAML 2.0 Response naming the user, as an identity
 *                             provider posts it on to the service); for anyone else 401 and a failure page.
 *   GET  .../oauth2/authorize the OAuth 2.0 authorization page, for its client id: as if the user had signed
 *                             in, 302 to redirect_uri with a one-time code (and the state); else 400.
 *   POST .../oauth2/token     OAuth 2.0 token endpoint: grant_type authorization_code (code) or refresh_token
 *                             (refresh_token) with its client id and secret gives a JSON access token (random,
 *                             one hour) with a new refresh token, each code or refresh token once; a wrong
 *                             client 401, anything else 400 {"error": ...}.
 * Counts the sign-ins it answered (logins()).
 */
public class IdentityProviderStandIn {

    private final String user;
    private final String password;
    private final String clientId;
    private final String clientSecret;
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private final AtomicInteger logins = new AtomicInteger();
    private HttpServer server;

    public IdentityProviderStandIn(String user, String password, String clientId, String clientSecret) {
        this.user = user;
        this.password = password;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    /** Starts listening on the loopback address; port 0 takes a free port. */
    public IdentityProviderStandIn start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    /** The sign-ins answered with a SAML response. */
    public int logins() {
        return logins.get();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        form.putAll(form(exchange.getRequestURI().getRawQuery()));
        int status = 200;
        String type = "text/html; charset=UTF-8";
        String answer;
        if (path.endsWith("/login") && "POST".equals(exchange.getRequestMethod())) {
            if (user.equals(form.get("username")) && password.equals(form.get("password"))) {
                logins.incrementAndGet();
                String saml = "<samlp:Response xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\" xmlns:saml=\"urn:oasis:names:tc:SAML:2.0:assertion\""
                        + " ID=\"_" + UUID.randomUUID() + "\" Version=\"2.0\" IssueInstant=\"" + Instant.now() + "\">"
                        + "<saml:Issuer>" + url("/") + "</saml:Issuer><samlp:Status><samlp:StatusCode Value=\"urn:oasis:names:tc:SAML:2.0:status:Success\"/></samlp:Status>"
                        + "<saml:Assertion><saml:Subject><saml:NameID>" + user + "</saml:NameID></saml:Subject></saml:Assertion></samlp:Response>";
                answer = "<html><body><form method=\"post\" action=\"https://www.intacct.com/ia/acct/sso_response.phtml\">"
                        + "<input type=\"hidden\" name=\"SAMLResponse\" value=\""
                        + Base64.getEncoder().encodeToString(saml.getBytes(StandardCharsets.UTF_8)) + "\"/>"
                        + "<input type=\"submit\" value=\"Continue\"/></form></body></html>";
            } else {
                status = 401;
                answer = "<html><body>Sign-in failed: unknown user or wrong password.</body></html>";
            }
        } else if (path.endsWith("/oauth2/token") && "POST".equals(exchange.getRequestMethod())) {
            type = "application/json";
            String grant = form.get("grant_type");
            String given = "authorization_code".equals(grant) ? form.get("code")
                    : "refresh_token".equals(grant) ? form.get("refresh_token") : null;
            if (!clientId.equals(form.get("client_id")) || !clientSecret.equals(form.get("client_secret"))) {
                status = 401;
                answer = "{\"error\": \"invalid_client\"}";
            } else if (given == null || refreshTokens.remove(given) == null) {
                status = 400;
                answer = "{\"error\": \"invalid_grant\"}";
            } else {
                String refresh = "refresh-" + UUID.randomUUID();
                refreshTokens.put(refresh, "refresh");
                answer = "{\"access_token\": \"access-" + UUID.randomUUID() + "\", \"token_type\": \"Bearer\", \"expires_in\": 3600, \"refresh_token\": \""
                        + refresh + "\"}";
            }
        } else if (path.endsWith("/oauth2/authorize") && clientId.equals(form.get("client_id"))
                && "code".equals(form.get("response_type")) && form.get("redirect_uri") != null) {
            String code = "code-" + UUID.randomUUID();
            refreshTokens.put(code, "code");
            String target = form.get("redirect_uri");
            exchange.getResponseHeaders().set("Location", target + (target.contains("?") ? "&" : "?") + "code=" + code
                    + (form.containsKey("state") ? "&state=" + URLEncoder.encode(form.get("state"), StandardCharsets.UTF_8) : ""));
            status = 302;
            answer = "";
        } else {
            status = 404;
            answer = "<html><body>Not found</body></html>";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> form(String text) {
        Map<String, String> values = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return values;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    /**
     * java stubs.IdentityProviderStandIn [port]; the user and OAuth client it knows come from the system
     * properties user, password, client.id and client.secret (defaults sso-user, sso-secret, client, client-secret).
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        IdentityProviderStandIn idp = new IdentityProviderStandIn(System.getProperty("user", "sso-user"),
                System.getProperty("password", "sso-secret"), System.getProperty("client.id", "client"),
                System.getProperty("client.secret", "client-secret")).start(port);
        System.out.println("Identity provider stand-in: sign-in at " + idp.url("/login") + ", OAuth at " + idp.url("/oauth2/"));
    }
}
