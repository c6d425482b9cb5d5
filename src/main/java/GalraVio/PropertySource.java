package GalraVio;

/**
 * A store of named string values with a per-name lock (the OAuth token store, "ITokenStore"):
 * TokenStoreProxy forwards to a user object, KeyedSessionStore keeps the values in memory per key,
 * LazyPropertyStore hands each name on to a store made for it.
 */
public interface PropertySource {
    boolean isAvailable(String name) throws Exception;

    String readToken(String name) throws Exception;

    void writeToken(String name, String value) throws Exception;

    void acquireLock(String name, int timeout) throws Exception;

    void releaseLock(String name) throws Exception;
}
