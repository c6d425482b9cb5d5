package GalraVio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Rows held in order, with a look-up of the rows held by their values (two rows are equal when
 * their cursors hold equal values).
 */
class RowBuffer {

    private final RowFactory factory;
    private final LinkedList<ExpressionList> rows = new LinkedList<>();
    private final Map<List<Object>, Integer> keys = new HashMap<>();

    RowBuffer(RowFactory factory) {
        this.factory = factory;
    }

    static List<Object> key(ExpressionList row) {
        List<Object> key = new ArrayList<>(row.getCount());
        for (int i = 0; i < row.getCount(); i++) {
            key.add(row.getItem(i).getValue());
        }
        return key;
    }

    void clear() {
        rows.clear();
        keys.clear();
    }

    /** True when the buffer holds a row equal to this one. */
    boolean contains(ExpressionList row) {
        return keys.containsKey(key(row));
    }

    boolean hasEntry(ExpressionList row) {
        return contains(row);
    }

    void addRow(ExpressionList row) {
        rows.add(row);
        keys.merge(key(row), 1, Integer::sum);
    }

    /** Removes and returns the first row held. */
    ExpressionList takeFirst() {
        ExpressionList row = rows.removeFirst();
        keys.computeIfPresent(key(row), (k, n) -> n == 1 ? null : n - 1);
        return row;
    }

    int size() {
        return rows.size();
    }
}
