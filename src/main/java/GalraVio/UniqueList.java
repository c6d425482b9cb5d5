/*
 * Keeps items in insertion order and adds an item only when its string key has not been seen
 * before. Keys are compared case-insensitively, so "Id" and "ID" count as the same key.
 */
package GalraVio;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class UniqueList<T> {
    private static final Object PRESENT = new Object();
    private Map<String, Object> seenKeys = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private List<T> items = new ArrayList<>();

    public void addIfAbsent(String key, T item) {
        if (!seenKeys.containsKey(key)) {
            seenKeys.put(key, PRESENT);
            items.add(item);
        }
    }

    public List<T> getItems() {
        return items;
    }
}
