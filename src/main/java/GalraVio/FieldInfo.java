package GalraVio;

import java.util.Hashtable;

/**
 * Metadata of one result or table column (also called FieldMeta): name, java.sql.Types type, size,
 * description and named attributes (any case) such as "other:internalname", "other:isDeleteKey" or "iskey".
 */
public class FieldInfo {

    private final String name;
    private final int sqlType;
    private final int size;
    private final String description;
    private boolean nullable = true;
    private int index = -1;
    private final Hashtable<String, String> attributes = new Hashtable<String, String>();

    public FieldInfo(String name, int sqlType, int size) {
        this(name, sqlType, size, "");
    }

    public FieldInfo(String name, String description) {
        this(name, java.sql.Types.VARCHAR, 0, description);
    }

    public FieldInfo(String name, int sqlType, int size, String description) {
        this.name = name;
        this.sqlType = sqlType;
        this.size = size;
        this.description = description == null ? "" : description;
    }

    /** A copy of field at a column position (getIndex). */
    public FieldInfo(int index, FieldInfo field) {
        this(field.name, field.sqlType, field.size, field.description);
        this.attributes.putAll(field.attributes);
        this.nullable = field.nullable;
        this.index = index;
    }

    /** The column position of the field in its row, -1 when not given. */
    public int getIndex() {
        return index;
    }

    /** A copy of field with the given attributes added. */
    public FieldInfo(FieldInfo field, Hashtable attributes) {
        this(field.name, field.sqlType, field.size, field.description);
        this.attributes.putAll(field.attributes);
        this.nullable = field.nullable;
        for (Object key : attributes.keySet()) {
            setAttribute((String) key, (String) attributes.get(key));
        }
    }

    public String getName() {
        return name;
    }

    /**
     * The java.sql.Types code of the column.
     */
    public int getType() {
        return sqlType;
    }

    public int getSqlType() {
        return sqlType;
    }

    /**
     * Same as getType.
     */
    public int getDataType() {
        return sqlType;
    }

    public boolean isNullable() {
        return nullable;
    }

    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }

    public int getSize() {
        return size;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The attribute of that name (any case), null when not set.
     */
    public String getAttribute(String key) {
        return attributes.get(key.toLowerCase());
    }

    public String getInfo(String key) {
        return getAttribute(key);
    }

    public void setAttribute(String key, String value) {
        if (value == null) {
            attributes.remove(key.toLowerCase());
        } else {
            attributes.put(key.toLowerCase(), value);
        }
    }

    /** Whether the attribute "iskey" is true. */
    public boolean isKey() {
        return "true".equalsIgnoreCase(getAttribute("iskey"));
    }

    public boolean isPrimaryKey() {
        return isKey();
    }

    /** Whether the column may be read: every column but one whose "other:isselectable" is false. */
    public boolean isSelectable() {
        return !"false".equalsIgnoreCase(getAttribute("other:isselectable"));
    }

    /** The label of the column (its description), null when it has none. */
    public String getLabel() {
        return description.length() == 0 ? null : description;
    }

    /** The database's own name of the column's type (attribute "TypeName"). */
    public String getTypeName() {
        return getAttribute("TypeName");
    }

    /** Precision of a numeric column: its size. */
    public int getPrecision() {
        return size;
    }

    /** Length of a character or binary column: its size. */
    public int getLength() {
        return size;
    }

    /** Digits after the point, or fractional-second digits (attribute "Scale"; 0 when not set). */
    public int getScale() {
        String scale = getAttribute("Scale");
        return scale == null ? 0 : Integer.parseInt(scale);
    }

    /** Whether the database numbers the column itself (attribute "IsAutoIncrement"). */
    public boolean isAutoIncrement() {
        return "true".equalsIgnoreCase(getAttribute("IsAutoIncrement"));
    }

    @Override
    public String toString() {
        return name;
    }
}
