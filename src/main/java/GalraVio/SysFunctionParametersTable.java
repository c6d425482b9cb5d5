package GalraVio;

import java.util.List;

/**
 * The parameters of the SQL functions: the functions take positional arguments, listed as none.
 */
class SysFunctionParametersTable extends SystemTable {

    SysFunctionParametersTable() {
        super("sys_functionparameters");
    }

    @Override
    public void initialize() throws Exception {
        columns = new FieldInfo[] {
                createColumn(0, "FunctionName", 128),
                createColumn(1, "ParameterName", 128),
                createNumericColumn(2, "Ordinal"),
                createColumn(3, "DataTypeName", 64)};
        super.initialize();
    }

    @Override
    public List<CustomFieldValue> getRows(ConnectionContext context, SubqueryQuery query, ScriptParameters script)
            throws Exception {
        return rows();
    }
}
