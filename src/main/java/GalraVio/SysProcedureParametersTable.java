package GalraVio;

import java.util.List;

/**
 * The parameters of the stored procedures the driver runs (ProcedureCall's ProcedureColumnSet).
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
        List<CustomFieldValue> rows = rows();
        ColumnFilter name = getFilter(query, "ProcedureName", script);
        ColumnFilter columnName = getFilter(query, "ColumnName", script);
        ProcedureColumnSet set = ProcedureCall.getParameters(driver.getDefaultCatalog(), driver.getDefaultSchema());
        for (int i = 0; i < set.size(); i++) {
            ProcedureColumn column = set.getColumn(i);
            if (accepts(name, column.getProcedureName()) && accepts(columnName, column.getColumnName())) {
                rows.add(row(column.getCatalogName(), column.getSchemaName(), column.getProcedureName(),
                        column.getColumnName(), column.getDirection(), TimeSource.getTypeName(column.getDataType()),
                        column.getDataType(), column.getLength(), column.isNullable(), column.getColumnName(),
                        column.getOrdinal()));
            }
        }
        return rows;
    }
}
