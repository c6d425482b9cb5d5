package GalraVio;

import java.util.List;

/**
 * The company's tables and views (objects), one row each, filtered by name and type.
 */
class SysTablesTable extends SystemTable {

    SysTablesTable() {
        super("sys_tables");
    }

    @Override
    public void initialize() throws Exception {
        columns = new FieldInfo[] {
                createColumn(0, "CatalogName", 255),
                createColumn(1, "SchemaName", 255),
                createColumn(2, "TableName", 512),
                createColumn(3, "TableType", 20),
                createColumn(4, "Description", 512),
                createBooleanColumn(5, "IsUpdateable")};
        super.initialize();
    }

    @Override
    public List<CustomFieldValue> getRows(ConnectionContext context, SubqueryQuery query, ScriptParameters script)
            throws Exception {
        List<CustomFieldValue> rows = rows();
        ColumnFilter table = getFilter(query, "TableName", script);
        ColumnFilter type = getFilter(query, "TableType", script);
        if (!accepts(getFilter(query, "CatalogName", script), driver.getDefaultCatalog())
                || !accepts(getFilter(query, "SchemaName", script), driver.getDefaultSchema())) {
            return rows;
        }
        for (String name : driver.getTables()) {
            CustomFieldValue listed = driver.getTableRow(name);
            String tableType = LookupUtils.isEmpty(listed.get("TableType")) ? "TABLE" : listed.get("TableType");
            if (accepts(table, name) && accepts(type, tableType)) {
                rows.add(row(driver.getDefaultCatalog(), driver.getDefaultSchema(), name, tableType,
                        LookupUtils.isEmpty(listed.get("Description")) ? name : listed.get("Description"),
                        !"false".equalsIgnoreCase(listed.get("IsUpdateable"))));
            }
        }
        return rows;
    }
}
