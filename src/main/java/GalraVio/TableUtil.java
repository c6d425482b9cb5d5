package GalraVio;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Hashtable access for the server's connection table.
 */
class TableUtil {
    public static Object get(Hashtable table, Object key) {
        return key == null ? null : table.get(key);
    }

    public static void put(Hashtable table, Object key, Object value) {
        table.put(key, value);
    }

    /** The keys as they are now; later changes to the table do not affect the iteration. */
    public static KeyIterator keys(Hashtable table) {
        synchronized (table) {
            return new KeyIterator(new ArrayList<Object>(table.keySet()));
        }
    }
}
