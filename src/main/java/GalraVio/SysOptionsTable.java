package GalraVio;

import java.util.List;

/**
 * The options of the connection that change how statements run, with their values.
 */
class SysOptionsTable extends SystemTable {

    SysOptionsTable() {
        super("sys_options");
    }

    @Override
    public void initialize() throws Exception {
        columns = new FieldInfo[] {
                createColumn(0, "Option", 128),
                createColumn(1, "Value", 1024),
                createColumn(2, "Description", 1024)};
        super.initialize();
    }

    @Override
    public List<CustomFieldValue> getRows(ConnectionContext context, SubqueryQuery query, ScriptParameters script)
            throws Exception {
        List<CustomFieldValue> rows = rows();
        String[] table = ConnectionPropertyMetadata.INSTANCE.getProperties();
        for (int i = 0; i + 18 < table.length; i += 19) {
            if (driver.getConnection().get(table[i]) != null) {
                rows.add(row(table[i], driver.getConnection().get(table[i]), table[i + 5]));
            }
        }
        return rows;
    }
}
