package GalraVio;

import java.util.List;

/**
 * The catalog of the connection: one row.
 */
class SysCatalogsTable extends SystemTable {

    SysCatalogsTable() {
        super("sys_catalogs");
    }

    @Override
    public void initialize() throws Exception {
        columns = new FieldInfo[] {
                createColumn(0, "CatalogName", 255)};
        super.initialize();
    }

    @Override
    public List<CustomFieldValue> getRows(ConnectionContext context, SubqueryQuery query, ScriptParameters script)
            throws Exception {
        List<CustomFieldValue> rows = rows();
        ColumnFilter catalog = getFilter(query, "CatalogName", script);
        if (accepts(catalog, driver.getDefaultCatalog())) {
            rows.add(row(driver.getDefaultCatalog()));
        }
        return rows;
    }
}
