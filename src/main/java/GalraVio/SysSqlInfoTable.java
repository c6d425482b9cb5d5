package GalraVio;

import java.util.List;

/**
 * What the driver's SQL supports, as NAME/VALUE pairs.
 */
class SysSqlInfoTable extends SystemTable {

    SysSqlInfoTable() {
        super("sys_sqlinfo");
    }

    @Override
    public void initialize() throws Exception {
        columns = new FieldInfo[] {
                createColumn(0, "NAME", 128),
                createColumn(1, "VALUE", 1024)};
        super.initialize();
    }

    @Override
    public List<CustomFieldValue> getRows(ConnectionContext context, SubqueryQuery query, ScriptParameters script)
            throws Exception {
        List<CustomFieldValue> rows = rows();
        String[][] info = {
            {"DRIVER_NAME", "Sage Intacct"},
            {"IDENTIFIER_QUOTE_OPEN_CHAR", "\""},
            {"IDENTIFIER_QUOTE_CLOSE_CHAR", "\""},
            {"SUPPORTED_OPERATORS", "=,<>,!=,>,>=,<,<=,LIKE,NOT LIKE,IN,NOT IN,IS NULL,IS NOT NULL,AND,OR,NOT"},
            {"SUPPORTS_DISTINCT", "YES"},
            {"SUPPORTS_LIMIT", "YES"},
            {"SUPPORTS_OFFSET", "YES"},
            {"SUPPORTS_ORDER_BY", "YES"},
            {"SUPPORTS_IN_SUBQUERY", "YES"},
            {"SUPPORTED_FUNCTIONS", String.join(",", FunctionRegistry.DEFAULT.getNames())},
            {"SUPPORTED_STATEMENTS", "SELECT,INSERT,UPDATE,DELETE"},
        };
        ColumnFilter name = getFilter(query, "NAME", script);
        for (String[] pair : info) {
            if (accepts(name, pair[0])) {
                rows.add(row(pair[0], pair[1]));
            }
        }
        return rows;
    }
}
