package GalraVio;

import java.util.Hashtable;

/**
 * Values kept for the life of a connection (e.g. the single sign-on session id), by name.
 */
public class SessionStore {

    private final Hashtable<String, Object> values = new Hashtable<String, Object>();

    public Object get(String name) {
        return values.get(name);
    }

    public void put(String name, Object value) {
        values.put(name, value);
    }
}
