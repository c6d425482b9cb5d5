package GalraVio;

import java.util.Hashtable;

/**
 * Table-level metadata (also called TableDescriptor/TableMapping): the table name and its named
 * attributes, such as "other:docparid" and "other:docparidtable" of document tables.
 */
public class ColumnMetadata {

    private final String tableName;
    private String catalog;
    private String schema;
    private String description;
    private String type;
    private String owner;
    private boolean visible = true;
    private final Hashtable<String, String> attributes = new Hashtable<String, String>();

    public ColumnMetadata(String tableName) {
        this.tableName = tableName;
    }

    /** A table with its catalog, schema, description, type (TABLE, VIEW), owner and visibility, and its attributes as name, value pairs. */
    public ColumnMetadata(String catalog, String schema, String tableName, String description, String type, String owner,
            boolean visible, java.util.List<String> attributes) {
        this(tableName);
        this.catalog = catalog;
        this.schema = schema;
        this.description = description;
        this.type = type;
        this.owner = owner;
        this.visible = visible;
        for (int i = 0; i + 1 < attributes.size(); i += 2) {
            if (attributes.get(i + 1) != null) {
                setAttribute(attributes.get(i), attributes.get(i + 1));
            }
        }
    }

    /** A copy of table under other names, with the given attributes. */
    public static ColumnMetadata create(ColumnMetadata table, String catalog, String schema, String tableName,
            String description, String type, String owner, Hashtable<String, String> options) {
        ColumnMetadata copy = new ColumnMetadata(tableName);
        copy.catalog = catalog;
        copy.schema = schema;
        copy.description = description;
        copy.type = type;
        copy.owner = owner;
        copy.visible = table.visible;
        copy.attributes.putAll(options);
        return copy;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public String getOwner() {
        return owner;
    }

    public boolean isVisible() {
        return visible;
    }

    /** The attributes (name to value). */
    public Hashtable<String, String> getOptions() {
        return new Hashtable<String, String>(attributes);
    }

    /** The attribute names. */
    public String[] getAttributeNames() {
        return attributes.keySet().toArray(new String[0]);
    }

    public String getTableName() {
        return tableName;
    }

    public String getAttribute(String name) {
        return attributes.get(name.toLowerCase());
    }

    public String get(String name) {
        return getAttribute(name);
    }

    public void setAttribute(String name, String value) {
        attributes.put(name.toLowerCase(), value);
    }
}
