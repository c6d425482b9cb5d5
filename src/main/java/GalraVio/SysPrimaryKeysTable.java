package GalraVio;

import java.util.List;

/**
 * The primary key columns of the tables.
 */
class SysPrimaryKeysTable extends SystemTable {

    SysPrimaryKeysTable() {
        super("sys_primarykeys");
    }

    @Override
    public void initialize() throws Exception {
        columns = new FieldInfo[] {
                createColumn(0, "CatalogName", 255),
                createColumn(1, "SchemaName", 255),
                createColumn(2, "TableName", 512),
                createColumn(3, "ColumnName", 512),
                createNumericColumn(4, "KeySeq"),
                createColumn(5, "PrimaryKeyName", 255)};
        super.initialize();
    }

    @Override
    public List<CustomFieldValue> getRows(ConnectionContext context, SubqueryQuery query, ScriptParameters script)
            throws Exception {
        List<CustomFieldValue> rows = rows();
        for (String name : tablesOf(query, script)) {
            int seq = 0;
            for (FieldInfo f : columnsOf(context, name)) {
                if (f.isKey()) {
                    rows.add(row(driver.getDefaultCatalog(), driver.getDefaultSchema(), name, f.getName(), ++seq, "PK_" + name));
                }
            }
        }
        return rows;
    }
}
