package GalraVio;

import java.util.List;

/**
 * Identity values of the last insert: the driver keeps none, so no rows.
 */
class SysIdentityTable extends SystemTable {

    SysIdentityTable() {
        super("sys_identity");
    }

    @Override
    public void initialize() throws Exception {
        columns = new FieldInfo[] {
                createColumn(0, "Id", 256),
                createNumericColumn(1, "Batch"),
                createColumn(2, "Operation", 32),
                createColumn(3, "Message", 1024)};
        super.initialize();
    }

    @Override
    public List<CustomFieldValue> getRows(ConnectionContext context, SubqueryQuery query, ScriptParameters script)
            throws Exception {
        return rows();
    }
}
