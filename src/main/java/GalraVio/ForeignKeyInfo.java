package GalraVio;

import java.util.Hashtable;

/**
 * One column of a foreign key: the column of the referring table and the column it refers to.
 */
public class ForeignKeyInfo {

    private final String catalog;
    private final String schema;
    private final String table;
    private final String column;
    private final String referencedCatalog;
    private final String referencedSchema;
    private final String referencedTable;
    private final String referencedColumn;
    private final int keySeq;
    private final Hashtable<String, String> attributes = new Hashtable<>();

    public ForeignKeyInfo(String catalog, String schema, String table, String column, String referencedCatalog,
            String referencedSchema, String referencedTable, String referencedColumn, int keySeq) {
        this.catalog = catalog;
        this.schema = schema;
        this.table = table;
        this.column = column;
        this.referencedCatalog = referencedCatalog;
        this.referencedSchema = referencedSchema;
        this.referencedTable = referencedTable;
        this.referencedColumn = referencedColumn;
        this.keySeq = keySeq;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getTable() {
        return table;
    }

    public String getColumn() {
        return column;
    }

    /** The name of the referenced table's primary key: PK_table. */
    public String getPrimaryKeyName() {
        return "PK_" + referencedTable;
    }

    /** The name of the key: FK_table_column. */
    public String getForeignKeyName() {
        return "FK_" + table + "_" + column;
    }

    public String getReferencedCatalog() {
        return referencedCatalog;
    }

    public String getReferencedSchema() {
        return referencedSchema;
    }

    public String getReferencedTable() {
        return referencedTable;
    }

    public String getReferencedColumn() {
        return referencedColumn;
    }

    public int getKeySeq() {
        return keySeq;
    }

    public String getAttribute(String name) {
        return attributes.get(name.toLowerCase());
    }

    public void setAttribute(String name, String value) {
        attributes.put(name.toLowerCase(), value);
    }
}
