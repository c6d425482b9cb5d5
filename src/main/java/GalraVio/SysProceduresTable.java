package GalraVio;

import java.util.List;

/**
 * The stored procedures the driver runs (EXEC, ProcedureCall).
 */
class SysProceduresTable extends SystemTable {

    SysProceduresTable() {
        super("sys_procedures");
    }

    @Override
    public void initialize() throws Exception {
        columns = new FieldInfo[] {
                createColumn(0, "CatalogName", 255),
                createColumn(1, "SchemaName", 255),
                createColumn(2, "ProcedureName", 512),
                createColumn(3, "Description", 1024),
                createColumn(4, "ProcedureType", 20)};
        super.initialize();
    }

    @Override
    public List<CustomFieldValue> getRows(ConnectionContext context, SubqueryQuery query, ScriptParameters script)
            throws Exception {
        List<CustomFieldValue> rows = rows();
        ColumnFilter name = getFilter(query, "ProcedureName", script);
        for (String procedure : ProcedureCall.getProcedureNames()) {
            if (accepts(name, procedure)) {
                rows.add(row(driver.getDefaultCatalog(), driver.getDefaultSchema(), procedure, procedure, "PROCEDURE"));
            }
        }
        return rows;
    }
}
