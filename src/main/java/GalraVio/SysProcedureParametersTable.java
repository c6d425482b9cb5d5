package GalraVio;

import java.util.List;

/**
 * The parameters of the stored procedures the driver runs through SQL: there are none (EXEC is not supported), so no rows.
 */
class SysProcedureParametersTable extends SystemTable {

    SysProcedureParametersTable() {
        super("sys_procedureparameters");
    }

    @Override
    public void initialize() throws Exception {
        columns = new FieldInfo[] {
                createColumn(0, "CatalogName", 255),
                createColumn(1, "SchemaName", 255),
                createColumn(2, "ProcedureName", 512),
                createColumn(3, "ColumnName", 512),
                createNumericColumn(4, "Direction"),
                createColumn(5, "DataTypeName", 64),
                createNumericColumn(6, "DataType"),
                createNumericColumn(7, "Length"),
                createBooleanColumn(8, "IsNullable"),
                createColumn(9, "Description", 1024),
                createNumericColumn(10, "Ordinal")};
        super.initialize();
    }

    @Override
    public List<CustomFieldValue> getRows(ConnectionContext context, SubqueryQuery query, ScriptParameters script)
            throws Exception {
        return rows();
    }
}
