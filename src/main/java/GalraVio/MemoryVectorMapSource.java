package GalraVio;

import java.util.HashMap;
import java.util.Vector;

/**
 * The values of one row held in a Vector, read by column name through an index of column
 * positions (names compare without regard to case unless caseSensitive).
 */
public class MemoryVectorMapSource {

    private final boolean caseSensitive;
    private final HashMap<String, Integer> index;
    private final Vector<String> values;
    private final MemoryVectorMapSource parent;

    public MemoryVectorMapSource(boolean caseSensitive, HashMap<String, Integer> index, Vector<String> values,
            MemoryVectorMapSource parent) {
        this.caseSensitive = caseSensitive;
        this.index = index;
        this.values = values;
        this.parent = parent;
    }

    /** The value of the column, looked up in the parent row when this row has no such column. */
    public String get(String name) {
        Integer i = index.get(caseSensitive ? name : name.toLowerCase());
        if (i == null) {
            return parent != null ? parent.get(name) : null;
        }
        return i < values.size() ? values.get(i) : null;
    }

    /** The column names in column order. */
    public String[] names() {
        String[] names = new String[index.size()];
        for (java.util.Map.Entry<String, Integer> e : index.entrySet()) {
            names[e.getValue()] = e.getKey();
        }
        return names;
    }
}
