package GalraVio;

/**
 * The catalog metadata of a connection that the system tables list: the default catalog and
 * schema names and the foreign keys between tables.
 */
public interface Metadata {

    String getDefaultCatalog() throws Exception;

    String getDefaultSchema() throws Exception;

    /** The columns of a table. */
    FieldInfo[] getFields(String catalog, String schema, String table) throws Exception;

    /**
     * The foreign keys of the tables whose names match (null matches all): kind 1 lists the keys a
     * table imports (its columns that refer to another table), kind 2 the keys other tables hold
     * on it (export); withColumns is true to give one entry per key column.
     */
    ForeignKeyInfo[] getForeignKeys(String catalog, String schema, String table, int kind, boolean withColumns)
            throws Exception;
}
