package GalraVio;

import java.util.List;

/**
 * The driver: product name and version.
 */
class SysInformationTable extends SystemTable {

    SysInformationTable() {
        super("sys_information");
    }

    @Override
    public void initialize() throws Exception {
        columns = new FieldInfo[] {
                createColumn(0, "Product", 256),
                createColumn(1, "Version", 64),
                createColumn(2, "Datasource", 256)};
        super.initialize();
    }

    @Override
    public List<CustomFieldValue> getRows(ConnectionContext context, SubqueryQuery query, ScriptParameters script)
            throws Exception {
        List<CustomFieldValue> rows = rows();
        java.sql.DatabaseMetaData md = driver.getConnection().getMetaData();
        rows.add(row(md.getDriverName(), md.getDriverVersion(), md.getDatabaseProductName()));
        return rows;
    }
}
