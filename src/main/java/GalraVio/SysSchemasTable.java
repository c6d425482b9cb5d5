package GalraVio;

import java.util.List;

/**
 * The schema of the connection's catalog: one row.
 */
class SysSchemasTable extends SystemTable {

    SysSchemasTable() {
        super("sys_schemas");
    }

    @Override
    public void initialize() throws Exception {
        columns = new FieldInfo[] {
                createColumn(0, "CatalogName", 255),
                createColumn(1, "SchemaName", 255)};
        super.initialize();
    }

    @Override
    public List<CustomFieldValue> getRows(ConnectionContext context, SubqueryQuery query, ScriptParameters script)
            throws Exception {
        List<CustomFieldValue> rows = rows();
        if (accepts(getFilter(query, "CatalogName", script), driver.getDefaultCatalog())
                && accepts(getFilter(query, "SchemaName", script), driver.getDefaultSchema())) {
            rows.add(row(driver.getDefaultCatalog(), driver.getDefaultSchema()));
        }
        return rows;
    }
}
