package GalraVio;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * One row of named string values (also called UpdateSink): the inputs of a procedure, a request row or
 * a row of results. Names are matched without case and keep the order and the spelling of their first set.
 */
public class CustomFieldValue implements EditableRow {

    private final LinkedHashMap<String, String> names = new LinkedHashMap<String, String>();
    private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

    /** The context whose output rows addChild pushes (rows made by ProcedureContext.getNode). */
    ProcedureContext owner;

    public CustomFieldValue() {
    }

    /** Pushes a copy of row as an output row of the context this row belongs to. */
    public void addChild(CustomFieldValue row) throws ConversionException {
        if (owner == null) {
            throw ErrorFactory.create(ErrorCategory.CORE, "The row belongs to no procedure context.");
        }
        owner.addChild(row);
    }

    private static String key(String name) {
        return name == null ? "" : name.toLowerCase();
    }

    private boolean editable = true;

    /** Marks whether the row's values are open to change (they are unless marked otherwise). */
    @Override
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isEditable() {
        return editable;
    }

    public String get(String name) {
        return values.get(key(name));
    }

    public String getValue(String name) {
        return get(name);
    }

    public void set(String name, String value) {
        String k = key(name);
        if (!names.containsKey(k)) {
            names.put(k, name);
        }
        values.put(k, value);
    }

    public void setValue(String name, String value) {
        set(name, value);
    }

    public void put(String name, String value) {
        set(name, value);
    }

    public void putValue(String name, String value) {
        set(name, value);
    }

    /**
     * Sets the value; a name ending in '#' names a list, and each add appends one more item to it
     * (kept as name#1, name#2, ...; see count and getAt).
     */
    public void add(String name, String value) {
        if (name != null && name.endsWith("#")) {
            set(name + (countOf(name.substring(0, name.length() - 1)) + 1), value);
        } else {
            set(name, value);
        }
    }

    /** The number of items of the list name (name#1, name#2, ...). */
    public int countOf(String name) {
        int n = 0;
        while (containsKey(name + "#" + (n + 1))) {
            n++;
        }
        return n;
    }

    /** The item at the 0-based index of the list name. */
    public String getAt(String name, int index) {
        return get(name + "#" + (index + 1));
    }

    public boolean containsKey(String name) {
        return values.containsKey(key(name));
    }

    /** Removes the names that match the pattern ('*' stands for any text). */
    public void remove(String pattern) {
        for (String name : findKeys(pattern)) {
            names.remove(key(name));
            values.remove(key(name));
        }
    }

    public void removeAll(String pattern) {
        remove(pattern);
    }

    /** The names in the order they were first set. */
    public String[] keys() {
        return names.values().toArray(new String[0]);
    }

    /** The names that match the pattern, '*' standing for any text, without case. */
    public String[] findKeys(String pattern) {
        Pattern p = Pattern.compile(("\\Q" + pattern + "\\E").replace("*", "\\E.*\\Q"),
                Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        ArrayList<String> found = new ArrayList<String>();
        for (String name : names.values()) {
            if (p.matcher(name).matches()) {
                found.add(name);
            }
        }
        return found.toArray(new String[0]);
    }

    public String[] findAll(String pattern) {
        return findKeys(pattern);
    }

    /** The values by name, in order; a copy, so that writing back into the row while walking it is safe. */
    public Map<String, String> getMap() {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> e : names.entrySet()) {
            map.put(e.getValue(), values.get(e.getKey()));
        }
        return map;
    }

    public int size() {
        return values.size();
    }

    /** A copy of this row. */
    /** The position of each name in the row, in the order the names were first set. */
    public java.util.HashMap<String, Integer> getColumns() {
        java.util.HashMap<String, Integer> columns = new java.util.HashMap<String, Integer>();
        for (String name : keys()) {
            columns.put(name, columns.size());
        }
        return columns;
    }

    /** The values in the order of getColumns. */
    public String[] getValues() {
        String[] names = keys();
        String[] result = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            result[i] = get(names[i]);
        }
        return result;
    }

    public CustomFieldValue copy() {
        CustomFieldValue row = new CustomFieldValue();
        row.names.putAll(names);
        row.values.putAll(values);
        return row;
    }

    @Override
    public String toString() {
        return getMap().toString();
    }
}
