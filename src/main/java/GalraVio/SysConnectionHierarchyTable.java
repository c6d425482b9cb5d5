package GalraVio;

import java.util.List;

/**
 * Connections the driver opens on behalf of this one: none, so no rows.
 */
class SysConnectionHierarchyTable extends SystemTable {

    SysConnectionHierarchyTable() {
        super("sys_connection_hierarchy");
    }

    @Override
    public void initialize() throws Exception {
        columns = new FieldInfo[] {
                createColumn(0, "Name", 256),
                createColumn(1, "Parent", 256)};
        super.initialize();
    }

    @Override
    public List<CustomFieldValue> getRows(ConnectionContext context, SubqueryQuery query, ScriptParameters script)
            throws Exception {
        return rows();
    }
}
