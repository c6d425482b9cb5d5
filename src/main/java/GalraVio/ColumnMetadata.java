package GalraVio;

import java.util.Hashtable;

/**
 * Table-level metadata (also called TableDescriptor/TableMapping): the table name and its named
 * attributes, such as "other:docparid" and "other:docparidtable" of document tables.
 */
public class ColumnMetadata {

    private final String tableName;
    private final Hashtable<String, String> attributes = new Hashtable<String, String>();

    public ColumnMetadata(String tableName) {
        this.tableName = tableName;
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
