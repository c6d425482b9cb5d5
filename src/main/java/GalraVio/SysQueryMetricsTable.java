package GalraVio;

import java.util.List;

/**
 * Totals over the statements run on the connection.
 */
class SysQueryMetricsTable extends SystemTable {

    SysQueryMetricsTable() {
        super("sys_querymetrics");
    }

    @Override
    public void initialize() throws Exception {
        columns = new FieldInfo[] {
                createNumericColumn(0, "QueryCount"),
                createNumericColumn(1, "TotalRows"),
                createNumericColumn(2, "TotalExecutionTime")};
        super.initialize();
    }

    @Override
    public List<CustomFieldValue> getRows(ConnectionContext context, SubqueryQuery query, ScriptParameters script)
            throws Exception {
        List<CustomFieldValue> rows = rows();
        long count = 0, total = 0, time = 0;
        for (SysTableDriver.QueryRecord q : driver.getQueries()) {
            count++;
            total += q.rows;
            time += q.millis;
        }
        rows.add(row(count, total, time));
        return rows;
    }
}
