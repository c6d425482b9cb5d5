package GalraVio;

import java.util.List;

/**
 * The last statement run on the connection.
 */
class SysLastResultInfoTable extends SystemTable {

    SysLastResultInfoTable() {
        super("sys_lastresultinfo");
    }

    @Override
    public void initialize() throws Exception {
        columns = new FieldInfo[] {
                createColumn(0, "Query", 4000),
                createNumericColumn(1, "RowsAffected"),
                createNumericColumn(2, "ExecutionTime")};
        super.initialize();
    }

    @Override
    public List<CustomFieldValue> getRows(ConnectionContext context, SubqueryQuery query, ScriptParameters script)
            throws Exception {
        List<CustomFieldValue> rows = rows();
        List<SysTableDriver.QueryRecord> queries = driver.getQueries();
        if (!queries.isEmpty()) {
            SysTableDriver.QueryRecord q = queries.get(queries.size() - 1);
            rows.add(row(q.sql, q.rows, q.millis));
        }
        return rows;
    }
}
