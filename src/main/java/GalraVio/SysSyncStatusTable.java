package GalraVio;

import java.util.List;

/**
 * Replication status of the tables: the driver replicates nothing, so no rows.
 */
class SysSyncStatusTable extends SystemTable {

    SysSyncStatusTable() {
        super("sys_syncstatus");
    }

    @Override
    public void initialize() throws Exception {
        columns = new FieldInfo[] {
                createColumn(0, "TableName", 512),
                createColumn(1, "LastSyncTime", 32),
                createColumn(2, "Status", 64)};
        super.initialize();
    }

    @Override
    public List<CustomFieldValue> getRows(ConnectionContext context, SubqueryQuery query, ScriptParameters script)
            throws Exception {
        return rows();
    }
}
