package GalraVio;

import java.util.Hashtable;

/**
 * Null-tolerant access to raw Hashtables: a null table reads as empty, and putting a null
 * value removes the key (a Hashtable cannot hold nulls).
 */
public final class HashtableHelper {

    private HashtableHelper() {
    }

    public static Object get(Hashtable table, Object key) {
        if (table == null || key == null) {
            return null;
        }
        return table.get(key);
    }

    @SuppressWarnings("unchecked")
    public static void put(Hashtable table, Object key, Object value) {
        if (value == null) {
            table.remove(key);
        } else {
            table.put(key, value);
        }
    }

    public static boolean contains(Hashtable table, Object key) {
        return table != null && key != null && table.containsKey(key);
    }

    public static int size(Hashtable table) {
        return table == null ? 0 : table.size();
    }
}
