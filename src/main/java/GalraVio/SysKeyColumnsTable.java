package GalraVio;

import java.util.List;

/**
 * The key columns of the tables: primary key columns and the columns that refer to another table.
 */
class SysKeyColumnsTable extends SystemTable {

    SysKeyColumnsTable() {
        super("sys_keycolumns");
    }

    @Override
    public void initialize() throws Exception {
        columns = new FieldInfo[] {
                createColumn(0, "CatalogName", 255),
                createColumn(1, "SchemaName", 255),
                createColumn(2, "TableName", 512),
                createColumn(3, "ColumnName", 512),
                createBooleanColumn(4, "IsKey"),
                createBooleanColumn(5, "IsForeignKey"),
                createColumn(6, "PrimaryKeyName", 255),
                createColumn(7, "ForeignKeyName", 255),
                createColumn(8, "ReferencedTableName", 512)};
        super.initialize();
    }

    @Override
    public List<CustomFieldValue> getRows(ConnectionContext context, SubqueryQuery query, ScriptParameters script)
            throws Exception {
        List<CustomFieldValue> rows = rows();
        for (String name : tablesOf(query, script)) {
            for (FieldInfo f : columnsOf(context, name)) {
                String related = f.getAttribute("relatedobject");
                boolean foreign = !LookupUtils.isEmpty(related);
                if (f.isKey() || foreign) {
                    rows.add(row(driver.getDefaultCatalog(), driver.getDefaultSchema(), name, f.getName(), f.isKey(), foreign,
                            f.isKey() ? "PK_" + name : null, foreign ? "FK_" + name + "_" + f.getName() : null,
                            foreign ? related : null));
                }
            }
        }
        return rows;
    }
}
