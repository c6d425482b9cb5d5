package GalraVio;

import java.util.ArrayList;

/**
 * Ordered list of statement parts: select items, ORDER BY items, tables.
 */
public class SortList<T> extends ArrayList<T> {

    public SortList() {
    }

    public T removeAt(int index) {
        return remove(index);
    }
}
