package GalraVio;

import java.util.HashMap;

/**
 * Keeps a map of property values, one shared store per key.
 */
class KeyedSessionStore implements PropertySource {

  private static final Object LOCK = new Object();
  private static final HashMap<String, KeyedSessionStore> INSTANCES = new HashMap<>();

  /**
   * Per-store map with no locking of its own; one store is shared by every caller using the same
   * key.
   */
  private HashMap<String, String> values = new HashMap<>();

  /**
   * Gets the store for the given key, creating it on first use.
   *
   * @return Store for the key
   */
  public static KeyedSessionStore forKey(String sessionKey) {
    // Lookup and creation happen under LOCK, so callers racing on a new key get one store.
    synchronized (LOCK) {
      if (INSTANCES.containsKey(sessionKey)) {
        return INSTANCES.get(sessionKey);
      }
      KeyedSessionStore ess = new KeyedSessionStore();
      INSTANCES.put(sessionKey, ess);
      return ess;
    }
  }

  @Override
  public boolean isAvailable(String propertyKey) throws Exception {
    return true;
  }

  @Override
  public String readToken(String propertyKey) throws Exception {
    // A missing key and a key stored with null both return null.
    if (this.values.containsKey(propertyKey)) {
      return this.values.get(propertyKey);
    }
    return null;
  }

  @Override
  public void acquireLock(String propertyKey, int maxValues) throws Exception {
  }

  @Override
  public void writeToken(String propertyKey, String value) throws Exception {
    this.values.put(propertyKey, value);
  }

  @Override
  public void releaseLock(String propertyKey) throws Exception {
  }
}
