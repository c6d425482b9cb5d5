package GalraVio;

import java.util.List;

/**
 * Steps through a fixed list of keys.
 */
class KeyIterator {
    private final List<Object> keys;
    private int index;

    KeyIterator(List<Object> keys) {
        this.keys = keys;
    }

    public boolean hasNext() {
        return index < keys.size();
    }

    public Object next() {
        return keys.get(index++);
    }
}
