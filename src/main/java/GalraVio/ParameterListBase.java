package GalraVio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list of parameters (procedure columns and the like) read by position or by name; a bad
 * position or name is reported by the subclass (throwInvalidIndex, throwInvalidName), and the
 * subclass orders the items for sort.
 */
public abstract class ParameterListBase {

    protected final List<Object> columns;

    protected ParameterListBase(Object[] items) {
        this.columns = new ArrayList<Object>(Arrays.asList(items));
    }

    public int size() {
        return columns.size();
    }

    public void add(Object item) {
        columns.add(item);
    }

    public Object get(int i) throws ConversionException {
        if (i < 0 || i >= columns.size()) {
            throwInvalidIndex(i);
        }
        return columns.get(i);
    }

    /** The item whose name (getNameOf) is the given one, in any case. */
    public Object getByName(String name) throws ConversionException {
        for (Object item : columns) {
            if (name != null && name.equalsIgnoreCase(getNameOf(item))) {
                return item;
            }
        }
        throwInvalidName(name);
        return null;
    }

    /** Puts the items in the subclass's order (compare). */
    public void sort() {
        columns.sort(this::compare);
    }

    /** Case-insensitive order of two names; null first. */
    protected static int compareStrings(String a, String b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return a.compareToIgnoreCase(b);
    }

    public abstract String getAttribute(int i, String name) throws ConversionException;

    public abstract String getValueByName(String name, String attr) throws ConversionException;

    protected abstract void throwInvalidIndex(int index) throws ConversionException;

    protected abstract void throwInvalidName(String name) throws ConversionException;

    protected abstract String getFieldValue(Object item, String field);

    protected abstract String getNameOf(Object item);

    public abstract int compare(Object a, Object b);
}
