package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ProviderRouterTest {

    static class TestProvider implements Provider {
        final String name;
        int opened;
        int closed;
        final List<ProviderListener> listeners = new ArrayList<ProviderListener>();

        TestProvider(String name) {
            this.name = name;
        }

        public void open() {
            opened++;
        }

        public void registerListener(ProviderListener l) {
            listeners.add(l);
        }

        public void close() {
            closed++;
        }
    }

    @Test
    void embeddedGetsOneProviderOthersAPoolPerProtocol() throws Exception {
        List<TestProvider> made = new ArrayList<TestProvider>();
        ProviderFactory factory = (server, db, user, type) -> {
            TestProvider p = new TestProvider(type + "@" + server + "/" + db + "/" + user);
            made.add(p);
            return p;
        };
        ProviderRouter router = new ProviderRouter();
        ProviderListener listener = new ProviderListener() { };
        router.addListener(listener);
        router.setFactory("providerbase", factory);
        router.setFactory("PgSQL", factory);
        router.setFactory("MySQL", factory);

        EmbeddedService embedded = new EmbeddedService() {
            public String getServer() { return "local"; }
            public String getDatabase() { return "cache"; }
            public String getUser() { return "u"; }
            public Provider getAttachedProvider() { return null; }
        };
        TestProvider first = (TestProvider) router.getProvider(embedded);
        assertSame(first, router.getProvider(embedded));
        assertEquals("@local/cache/u", first.name);
        assertEquals(1, first.opened);
        assertEquals(List.of(listener), first.listeners);

        ServiceInfo pg = new WireProtocolService() {
            public String getServer() { return "h1"; }
            public String getDatabase() { return "db"; }
            public String getUser() { return "me"; }
            public Provider getAttachedProvider() { return null; }
            public WireProtocol getProtocol() { return WireProtocol.PgSQL; }
        };
        TestProvider pgProvider = (TestProvider) router.getProvider(pg);
        assertEquals("PgSQL@h1/db/me", pgProvider.name);
        // The pool is shared: another router gets the same open provider for the same service.
        assertSame(pgProvider, new ProviderRouter().getProvider(pg));
        assertEquals(1, pgProvider.opened);

        // A service that is not a wire-protocol service uses the MySQL type.
        ServiceInfo plain = new ServiceInfo() {
            public String getServer() { return "h2"; }
            public String getDatabase() { return "db"; }
            public String getUser() { return "me"; }
            public Provider getAttachedProvider() { return null; }
        };
        assertEquals("MySQL@h2/db/me", ((TestProvider) router.getProvider(plain)).name);

        // No TDS factory was set.
        ServiceInfo tds = new WireProtocolService() {
            public String getServer() { return "h3"; }
            public String getDatabase() { return "db"; }
            public String getUser() { return "me"; }
            public Provider getAttachedProvider() { return null; }
            public WireProtocol getProtocol() { return WireProtocol.TDS; }
        };
        assertThrows(ConversionException.class, () -> router.getProvider(tds));

        router.close();
        assertEquals(1, pgProvider.closed);
        assertNotSame(pgProvider, router.getProvider(pg));
        router.close();
    }

    @Test
    void closeClosesTheEmbeddedProvider() throws Exception {
        TestProvider embeddedProvider = new TestProvider("embedded");
        ProviderRouter router = new ProviderRouter();
        router.setFactory("ProviderBase", (server, db, user, type) -> embeddedProvider);
        EmbeddedService embedded = new EmbeddedService() {
            public String getServer() { return "local"; }
            public String getDatabase() { return "cache"; }
            public String getUser() { return "u"; }
            public Provider getAttachedProvider() { return null; }
        };
        assertSame(embeddedProvider, router.getProvider(embedded));
        router.close();
        assertEquals(1, embeddedProvider.closed);
    }
}
