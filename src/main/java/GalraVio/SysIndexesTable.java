package GalraVio;

import java.util.List;

/**
 * The indexes of the tables: each table's primary key.
 */
class SysIndexesTable extends SystemTable {

    SysIndexesTable() {
        super("sys_indexes");
    }

    @Override
    public void initialize() throws Exception {
        columns = new FieldInfo[] {
                createColumn(0, "CatalogName", 255),
                createColumn(1, "SchemaName", 255),
                createColumn(2, "TableName", 512),
                createColumn(3, "IndexName", 255),
                createColumn(4, "ColumnName", 512),
                createBooleanColumn(5, "IsUnique"),
                createBooleanColumn(6, "IsPrimary"),
                createNumericColumn(7, "Type"),
                createNumericColumn(8, "OrdinalPosition")};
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
                    rows.add(row(driver.getDefaultCatalog(), driver.getDefaultSchema(), name, "PK_" + name, f.getName(), true, true,
                            java.sql.DatabaseMetaData.tableIndexOther, ++seq));
                }
            }
        }
        return rows;
    }
}
