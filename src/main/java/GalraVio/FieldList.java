package GalraVio;

import java.util.ArrayList;

/**
 * The columns of one table in order (FieldInfo), found by position or by name without case.
 */
public class FieldList {

    private final ArrayList<FieldInfo> fields = new ArrayList<FieldInfo>();

    public FieldList() {
    }

    public void add(FieldInfo field) {
        fields.add(field);
    }

    public int getFieldCount() {
        return fields.size();
    }

    public int getColumnCount() {
        return fields.size();
    }

    public int getCount() {
        return fields.size();
    }

    public FieldInfo[] getFields() {
        return fields.toArray(new FieldInfo[0]);
    }

    public FieldInfo getField(int index) {
        return fields.get(index);
    }

    public FieldInfo getColumn(int index) {
        return fields.get(index);
    }

    public FieldInfo getAt(int index) {
        return fields.get(index);
    }

    public String getFieldName(int index) {
        return fields.get(index).getName();
    }

    public String getColumnName(int index) {
        return getFieldName(index);
    }

    public String getFieldAttribute(int index, String key) {
        return fields.get(index).getAttribute(key);
    }

    public String getColumnAttribute(int index, String key) {
        return getFieldAttribute(index, key);
    }

    public boolean isKeyField(int index) {
        return fields.get(index).isKey();
    }

    /** The position of the named column, or -1; attribute, when given, is matched instead of the name. */
    public int indexOf(String name, String attribute) {
        for (int i = 0; i < fields.size(); i++) {
            String candidate = attribute == null ? fields.get(i).getName() : fields.get(i).getAttribute(attribute);
            if (LookupUtils.equalsIgnoreCase(candidate, name)) {
                return i;
            }
        }
        return -1;
    }

    public boolean hasField(String name) {
        return indexOf(name, null) >= 0;
    }

    public boolean contains(String name) {
        return hasField(name);
    }

    /** The named column, or null. */
    public FieldInfo getField(String name) {
        int i = indexOf(name, null);
        return i < 0 ? null : fields.get(i);
    }

    public FieldInfo getFieldByName(String name) {
        return getField(name);
    }

    public FieldInfo getByName(String name) {
        return getField(name);
    }

    /**
     * The column name as the table spells it, for a name given in any case or as the column's internal
     * name; the name itself when the table has no such column.
     */
    public String resolveColumnName(String name) {
        int i = indexOf(name, null);
        if (i < 0) {
            i = indexOf(name, "other:internalname");
        }
        return i < 0 ? name : fields.get(i).getName();
    }

    /** Replaces the columns with the given ones. */
    public void setFields(FieldInfo[] columns) {
        fields.clear();
        for (FieldInfo f : columns) {
            fields.add(f);
        }
    }
}
