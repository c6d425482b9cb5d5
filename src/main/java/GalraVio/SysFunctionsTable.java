package GalraVio;

import java.util.List;

/**
 * The SQL functions the driver evaluates (FunctionRegistry).
 */
class SysFunctionsTable extends SystemTable {

    SysFunctionsTable() {
        super("sys_functions");
    }

    @Override
    public void initialize() throws Exception {
        columns = new FieldInfo[] {
                createColumn(0, "FunctionName", 128),
                createColumn(1, "Description", 512)};
        super.initialize();
    }

    @Override
    public List<CustomFieldValue> getRows(ConnectionContext context, SubqueryQuery query, ScriptParameters script)
            throws Exception {
        List<CustomFieldValue> rows = rows();
        ColumnFilter name = getFilter(query, "FunctionName", script);
        for (String function : FunctionRegistry.DEFAULT.getNames()) {
            if (accepts(name, function)) {
                rows.add(row(function, function));
            }
        }
        return rows;
    }
}
