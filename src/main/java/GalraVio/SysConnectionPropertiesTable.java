package GalraVio;

import java.util.List;

/**
 * The connection properties (the property table) with the connection's values.
 */
class SysConnectionPropertiesTable extends SystemTable {

    SysConnectionPropertiesTable() {
        super("sys_connection_props");
    }

    @Override
    public void initialize() throws Exception {
        columns = new FieldInfo[] {
                createColumn(0, "Name", 128),
                createColumn(1, "ShortDescription", 256),
                createColumn(2, "Type", 32),
                createColumn(3, "Default", 256),
                createColumn(4, "Values", 1024),
                createColumn(5, "Value", 1024),
                createBooleanColumn(6, "Required"),
                createColumn(7, "Category", 128)};
        super.initialize();
    }

    @Override
    public List<CustomFieldValue> getRows(ConnectionContext context, SubqueryQuery query, ScriptParameters script)
            throws Exception {
        List<CustomFieldValue> rows = rows();
        ColumnFilter name = getFilter(query, "Name", script);
        String[] table = ConnectionPropertyMetadata.INSTANCE.getProperties();
        for (int i = 0; i + 18 < table.length; i += 19) {
            if (accepts(name, table[i])) {
                rows.add(row(table[i], table[i + 5], table[i + 2], table[i + 3], table[i + 4],
                        driver.getConnection().get(table[i]), "true".equalsIgnoreCase(table[i + 6]), table[i + 7]));
            }
        }
        return rows;
    }
}
