package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.TreeMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.MetadataServerStandIn;

class GoogleStorageAuthenticatorTest {
    private MetadataServerStandIn metadata;

    static class Settings implements ConnectionConfig {
        final TreeMap<String, String> values = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

        public String get(String name) {
            return values.get(name);
        }

        public String getProperty(String name) {
            return values.get(name);
        }
    }

    @BeforeEach
    void start() throws Exception {
        metadata = new MetadataServerStandIn("proj-1", "reader@proj-1.iam.gserviceaccount.com").start(0);
    }

    @AfterEach
    void stop() {
        metadata.stop();
    }

    private Settings throughStandIn() {
        Settings s = new Settings();
        s.values.put("ProxyServer", "127.0.0.1");
        s.values.put("ProxyPort", "" + metadata.port());
        return s;
    }

    @Test
    void authenticatesWithTheServedToken() throws Exception {
        GoogleStorageAuthenticator auth = new GoogleStorageAuthenticator(throughStandIn(), "gs://bucket/data.csv");
        String token = metadata.tokenOf("reader@proj-1.iam.gserviceaccount.com");
        assertNotNull(token);
        assertEquals("GOOGLE_STORAGE", auth.settings.getAuthScheme());
        assertEquals(List.of("OAuthAuthorization=Bearer " + token, "GoogleProjectId=proj-1"), auth.settings.getConfig());
    }

    @Test
    void theMetadataServerRefusesARequestWithoutTheHeader() throws Exception {
        HttpRequestSettings settings = ConfigParser.createRequest(throughStandIn());
        settings.setUrl("http://metadata.google.internal/computeMetadata/v1/project/project-id");
        HttpConnection connection = new HttpConnection(settings);
        ConversionException refused = assertThrows(ConversionException.class,
                () -> new HttpRequestSender().execute(connection, "GET"));
        assertTrue(refused.getMessage().startsWith("HTTP protocol error. 403"), refused.getMessage());
        settings.addHeader("Metadata-Flavor", "Google");
        assertEquals("proj-1", new HttpRequestSender().execute(connection, "GET"));
    }
}
