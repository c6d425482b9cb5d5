package GalraVio;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders column names by their rank in a table (lower-case name to rank); names without a rank come
 * after the ranked ones, in their own order.
 */
public class ColumnOrderComparator implements Comparator<String> {

    private final Map<String, Integer> order;

    public ColumnOrderComparator(Map<String, Integer> order) {
        this.order = order;
    }

    @Override
    public int compare(String a, String b) {
        Integer ra = order.get(a == null ? null : a.toLowerCase());
        Integer rb = order.get(b == null ? null : b.toLowerCase());
        if (ra == null || rb == null) {
            return ra != null ? -1 : (rb != null ? 1 : 0);
        }
        return Integer.compare(ra, rb);
    }
}
