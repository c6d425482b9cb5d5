package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.IdentityProviderStandIn;
import stubs.IntacctStandIn;
import stubs.TlsProxyStandIn;

/**
 * Single sign-on through the driver: the identity provider stand-in signs the user in, the Intacct
 * stand-in's SSO endpoint (https://www.intacct.com/..., reached through the TLS proxy stand-in by
 * ProxyServer/ProxyPort and SSLServerCert) exchanges the SAML response for a session id.
 */
class SsoLoginTest {

    static IntacctStandIn intacct;
    static IdentityProviderStandIn idp;
    static TlsProxyStandIn proxy;
    static String route;

    @BeforeAll
    static void start() throws Exception {
        intacct = new IntacctStandIn(Paths.get("stubs/data"), "sender", "sender-pw", "acme", "me", "secret").start(0);
        idp = new IdentityProviderStandIn("sso-user", "sso-secret", "client", "client-secret").start(0);
        proxy = new TlsProxyStandIn(Map.of("www.intacct.com", intacct.port())).start(0);
        route = ";ProxyServer=127.0.0.1;ProxyPort=" + proxy.port() + ";SSLServerCert=" + proxy.certificateFile();
    }

    @AfterAll
    static void stop() throws Exception {
        proxy.stop();
        idp.stop();
        intacct.stop();
    }

    static Connection connect(String extra) throws SQLException {
        return DriverManager.getConnection("jdbc:sageintacct:URL=" + intacct.url()
                + ";CompanyId=acme;SenderID=sender;SenderPassword=sender-pw" + route + extra);
    }

    static String firstCustomer(Statement st) throws SQLException {
        try (ResultSet rs = st.executeQuery("SELECT CUSTOMERID FROM Customer WHERE CUSTOMERID = 'C-1000'")) {
            assertTrue(rs.next());
            return rs.getString(1);
        }
    }

    /** The gateway requests since the given count that signed in by a session id (and none by a login). */
    static List<String> sessionRequests(int before) {
        List<String> sent = intacct.requests().subList(before, intacct.requests().size());
        assertFalse(sent.isEmpty());
        assertTrue(sent.stream().noneMatch(r -> r.contains("<login>")), sent.toString());
        return sent.stream().filter(r -> r.contains("<sessionid>sess-")).toList();
    }

    @Test
    void oktaAndOneLoginSignInOnceAndReuseTheSessionId() throws Exception {
        for (String scheme : new String[] {"OKTA", "OneLogin"}) {
            int logins = idp.logins();
            int before = intacct.requests().size();
            try (Connection c = connect(";AuthScheme=" + scheme + ";SSOLoginURL=" + idp.url("/login")
                    + ";User=sso-user;Password=sso-secret;SSOProperties='IntacctUserID=me'")) {
                try (Statement st = c.createStatement()) {
                    assertEquals("C-1000", firstCustomer(st), scheme);
                }
                try (Statement st = c.createStatement()) {
                    assertEquals("C-1000", firstCustomer(st), scheme);
                }
            }
            assertEquals(logins + 1, idp.logins(), scheme);
            List<String> sent = sessionRequests(before);
            assertTrue(sent.size() >= 2, scheme);
            String session = sent.get(0).replaceAll("(?s).*<sessionid>(.*?)</sessionid>.*", "$1");
            assertTrue(sent.stream().allMatch(r -> r.contains("<sessionid>" + session + "</sessionid>")), scheme);
        }
    }

    @Test
    void identityProviderRefusesAnUnknownUser() {
        SQLException e = assertThrows(SQLException.class, () -> {
            try (Connection c = connect(";AuthScheme=OKTA;SSOLoginURL=" + idp.url("/login")
                    + ";User=sso-user;Password=wrong;SSOProperties='IntacctUserID=me'"); Statement st = c.createStatement()) {
                firstCustomer(st);
            }
        });
        assertTrue(e.getMessage().contains("401"), e.getMessage());
    }

    @Test
    void azureAdExchangesItsAccessTokenAndNeedsOne() throws Exception {
        int before = intacct.requests().size();
        try (Connection c = connect(";AuthScheme=AzureAD;OAuthAccessToken=azure-token;SSOProperties='IntacctUserID=me'");
                Statement st = c.createStatement()) {
            assertEquals("C-1000", firstCustomer(st));
        }
        assertFalse(sessionRequests(before).isEmpty());

        SQLException e = assertThrows(SQLException.class, () -> {
            try (Connection c = connect(";AuthScheme=AzureAD;SSOProperties='IntacctUserID=me'"); Statement st = c.createStatement()) {
                firstCustomer(st);
            }
        });
        assertTrue(e.getMessage().contains("Could not obtain access token for SAML assertion"), e.getMessage());
    }

    @Test
    void ssoWithoutIntacctUserIdIsRefused() {
        SQLException e = assertThrows(SQLException.class, () -> {
            try (Connection c = connect(";AuthScheme=AzureAD;OAuthAccessToken=azure-token"); Statement st = c.createStatement()) {
                firstCustomer(st);
            }
        });
        assertTrue(e.getMessage().contains("IntacctUserID must be specified in connection string as part of the SSO process."),
                e.getMessage());
    }

    @Test
    void anSsoExchangeWithoutRedirectIsAnError() {
        // The SSO endpoint answers a user it does not know with a page, not a redirect to a session.
        SQLException e = assertThrows(SQLException.class, () -> {
            try (Connection c = connect(";AuthScheme=AzureAD;OAuthAccessToken=azure-token;SSOProperties='IntacctUserID=other'");
                    Statement st = c.createStatement()) {
                firstCustomer(st);
            }
        });
        assertTrue(e.getMessage().contains("Something went wrong during the SSO authentication."), e.getMessage());
    }

    @Test
    void useSessionIdSendsTheSessionInsteadOfTheLogin() throws Exception {
        String session = intacct.issueSession();
        int before = intacct.requests().size();
        try (Connection c = connect(";User=me;Password=secret;UseSessionId=true;SessionId=" + session);
                Statement st = c.createStatement()) {
            assertEquals("C-1000", firstCustomer(st));
        }
        assertTrue(sessionRequests(before).stream().allMatch(r -> r.contains("<sessionid>" + session + "</sessionid>")));
    }

    @Test
    void tokenOperationsGetAndRefreshAnAccessTokenFromTheIdentityProvider() throws Exception {
        String callback = "http://127.0.0.1/callback";
        try (Connection c = connect(";AuthScheme=AzureAD;OAuthClientId=client;OAuthClientSecret=client-secret;SSOLoginURL="
                + idp.url("/tenant/saml2"))) {
            String url = call(c, "EXEC GetAuthURL CallbackURL = ?, State = ?", callback, "s1").get("URL");
            assertTrue(url.startsWith(idp.url("/tenant/oauth2/authorize?")), url);
            // The user signs in at the URL; the provider sends the browser back to the callback with a code.
            HttpURLConnection signIn = (HttpURLConnection) URI.create(url).toURL().openConnection();
            signIn.setInstanceFollowRedirects(false);
            String location = signIn.getHeaderField("Location");
            assertTrue(location.startsWith(callback + "?code=") && location.endsWith("&state=s1"), location);
            String code = location.replaceAll(".*[?&]code=([^&]*).*", "$1");

            Map<String, String> token = call(c, "EXEC GetAccessToken Verifier = ?, CallbackURL = ?", code, callback);
            assertTrue(token.get("OAuthAccessToken").startsWith("access-"), token.toString());
            assertEquals("3600", token.get("ExpiresIn"));
            Map<String, String> refreshed = call(c, "EXEC RefreshAccessToken OAuthRefreshToken = ?", token.get("OAuthRefreshToken"));
            assertTrue(refreshed.get("OAuthAccessToken").startsWith("access-"), refreshed.toString());
            assertNotEquals(token.get("OAuthAccessToken"), refreshed.get("OAuthAccessToken"));
            // A code is good once.
            SQLException e = assertThrows(SQLException.class, () -> call(c, "EXEC GetAccessToken Verifier = ?, CallbackURL = ?", code, callback));
            assertTrue(e.getMessage().contains("400"), e.getMessage());
        }
    }

    /** The one row of the procedure call, by column name. */
    static Map<String, String> call(Connection c, String sql, String... values) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                ps.setString(i + 1, values[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                assertTrue(rs.next());
                Map<String, String> row = new HashMap<>();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    row.put(rs.getMetaData().getColumnName(i), rs.getString(i));
                }
                return row;
            }
        }
    }
}
