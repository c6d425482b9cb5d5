package GalraVio;

/**
 * Makes the store a property's value names: "memory://KEY" is the in-memory store of KEY shared by
 * every caller; any other value is the class name of a token store object (public no-argument
 * constructor, readToken/writeToken/acquireLock/releaseLock), reached through TokenStoreProxy.
 */
class PropertySourceFactory {
    private static final String MEMORY_PREFIX = "memory://";

    public PropertySource create(StringSource config, String name, String value) throws Exception {
        if (LookupUtils.startsWith(value, MEMORY_PREFIX, true)) {
            return KeyedSessionStore.forKey(value.substring(MEMORY_PREFIX.length()));
        }
        Object store = Class.forName(value).getDeclaredConstructor().newInstance();
        return new TokenStoreProxy(store);
    }
}
