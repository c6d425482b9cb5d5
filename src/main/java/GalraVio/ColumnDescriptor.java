package GalraVio;

/**
 * A column's description as SqlTableUtils.describeColumn builds it: name, type name, size and
 * scale as text, and its flags.
 */
public class ColumnDescriptor {
    public String name;
    public String typeName;
    public String size;
    public String scale;
    public boolean nullable;
    public boolean autoIncrement;
    public boolean readOnly;
}
