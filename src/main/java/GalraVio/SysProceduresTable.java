package GalraVio;

import java.util.List;

/**
 * The stored procedures the driver runs through SQL: EXEC is not supported, so there are none and no rows.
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
        return rows();
    }
}
