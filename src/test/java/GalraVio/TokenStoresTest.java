package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

class TokenStoresTest {

    /** A user token store as a caller would write one: plain public methods, no interface. */
    public static class UserTokenStore {
        public final HashMap<String, String> tokens = new HashMap<String, String>();
        public final List<String> calls = new ArrayList<String>();

        public String readToken(String key) {
            return tokens.get(key);
        }

        public void writeToken(String key, String value) {
            tokens.put(key, value);
        }

        public void acquireLock(String key, int timeout) {
            calls.add("lock " + key + " " + timeout);
        }

        public void releaseLock(String key) {
            calls.add("unlock " + key);
        }
    }

    @Test
    void tokenStoreProxyForwardsToTheUserObject() throws Exception {
        UserTokenStore user = new UserTokenStore();
        PropertySource store = new TokenStoreProxy(user);
        store.acquireLock("OAuthAccessToken", 30);
        store.writeToken("OAuthAccessToken", "abc");
        store.releaseLock("OAuthAccessToken");
        assertEquals("abc", store.readToken("OAuthAccessToken"));
        assertEquals("abc", user.tokens.get("OAuthAccessToken"));
        assertNull(store.readToken("OAuthRefreshToken"));
        assertEquals(List.of("lock OAuthAccessToken 30", "unlock OAuthAccessToken"), user.calls);

        assertThrows(IllegalArgumentException.class, () -> new TokenStoreProxy(null));
        // An object without the four methods is refused when the proxy is made.
        assertThrows(NoSuchMethodException.class, () -> new TokenStoreProxy(new Object()));
    }

    @Test
    void keyedSessionStoreIsSharedPerKey() throws Exception {
        KeyedSessionStore a = KeyedSessionStore.forKey("tokens-test-a");
        a.writeToken("OAuthAccessToken", "one");
        assertSame(a, KeyedSessionStore.forKey("tokens-test-a"));
        assertEquals("one", KeyedSessionStore.forKey("tokens-test-a").readToken("OAuthAccessToken"));
        assertNull(KeyedSessionStore.forKey("tokens-test-b").readToken("OAuthAccessToken"));
    }

    @Test
    void lazyPropertyStoreMakesOneStorePerProperty() throws Exception {
        HashMap<String, String> locations = new HashMap<String, String>();
        locations.put("OAuthAccessToken", "memory://lazy-test-1");
        locations.put("OAuthRefreshToken", "memory://lazy-test-2");
        locations.put("OAuthVerifier", UserTokenStore.class.getName());
        LazyPropertyStore store = new LazyPropertyStore(null, locations);

        store.writeToken("OAuthAccessToken", "access");
        store.writeToken("OAuthRefreshToken", "refresh");
        store.writeToken("OAuthVerifier", "verifier");
        assertEquals("access", store.readToken("OAuthAccessToken"));
        assertEquals("refresh", store.readToken("OAuthRefreshToken"));
        assertEquals("verifier", store.readToken("OAuthVerifier"));
        // Each value went to the store its location names, and only there.
        assertEquals("access", KeyedSessionStore.forKey("lazy-test-1").readToken("OAuthAccessToken"));
        assertNull(KeyedSessionStore.forKey("lazy-test-2").readToken("OAuthAccessToken"));

        // A name with no location is unknown: reads give null, writes are dropped.
        assertFalse(store.isAvailable("Other"));
        store.writeToken("Other", "x");
        assertNull(store.readToken("Other"));
    }
}
