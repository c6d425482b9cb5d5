package GalraVio;

import java.util.List;

/**
 * The statements run on the connection: text, rows and time.
 */
class SysQueryStatsTable extends SystemTable {

    SysQueryStatsTable() {
        super("sys_querystats");
    }

    @Override
    public void initialize() throws Exception {
        columns = new FieldInfo[] {
                createColumn(0, "Query", 4000),
                createNumericColumn(1, "RowsAffected"),
                createNumericColumn(2, "ExecutionTime"),
                createColumn(3, "StartTime", 32)};
        super.initialize();
    }

    @Override
    public List<CustomFieldValue> getRows(ConnectionContext context, SubqueryQuery query, ScriptParameters script)
            throws Exception {
        List<CustomFieldValue> rows = rows();
        for (SysTableDriver.QueryRecord q : driver.getQueries()) {
            rows.add(row(q.sql, q.rows, q.millis, new java.sql.Timestamp(q.startTime)));
        }
        return rows;
    }
}
