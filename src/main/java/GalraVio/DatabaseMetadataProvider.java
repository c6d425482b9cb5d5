/*
 * Declares a source of database metadata: type info, schemas, tables, columns, column privileges,
 * primary keys, procedure and function columns, and indexes, each returned as an array of row
 * objects. Every get method has a put counterpart that takes the same lookup arguments plus an
 * array of the same row type. A caller can therefore store a result list under the exact keys
 * later used to read it back. All methods may throw any exception.
 */
package GalraVio;

public interface DatabaseMetadataProvider {
    public TypeInfoRow[] getTypeInfo() throws Exception;

    public SchemaInfo[] getSchemas(String catalog) throws Exception;

    /**
     * Besides the catalog, schema and table arguments, table lookups also take an array of table
     * types, and putTables takes the same four keys.
     */
    public TableInfo[] getTables(String catalog, String schema, String table, String[] types) throws Exception;

    public ColumnInfo[] getColumns(String catalog, String schema, String table) throws Exception;

    /**
     * Privileges are returned as ColumnInfo rows, the same type getColumns uses, while primary
     * keys come back as FieldInfo rows.
     */
    public ColumnInfo[] getColumnPrivileges(String catalog, String schema, String table) throws Exception;

    public FieldInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception;

    public ProcedureColumn[] getProcedureColumns(String catalog, String schema, String table) throws Exception;

    public ProcedureColumn[] getFunctionColumns(String catalog, String schema, String table) throws Exception;

    public IndexInfo[] getIndexInfo(String catalog, String schema, String table) throws Exception;

    /**
     * Type info has no lookup keys, so putTypeInfo stores a single list.
     */
    public void putTypeInfo(TypeInfoRow[] list) throws Exception;

    public void putSchemas(String catalog, SchemaInfo[] list) throws Exception;

    public void putTables(String catalog, String schema, String table, String[] types, TableInfo[] list)
            throws Exception;

    public void putColumns(String catalog, String schema, String table, ColumnInfo[] list) throws Exception;

    public void putColumnPrivileges(String catalog, String schema, String table, ColumnInfo[] list) throws Exception;

    public void putPrimaryKeys(String catalog, String schema, String table, FieldInfo[] list) throws Exception;

    public void putProcedureColumns(String catalog, String schema, String table, ProcedureColumn[] list)
            throws Exception;

    public void putFunctionColumns(String catalog, String schema, String table, ProcedureColumn[] list)
            throws Exception;

    public void putIndexInfo(String catalog, String schema, String table, IndexInfo[] list) throws Exception;
}
