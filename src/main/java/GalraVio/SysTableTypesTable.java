package GalraVio;

import java.util.List;

/**
 * The kinds of tables: the company's tables and document views, and these system tables.
 */
class SysTableTypesTable extends SystemTable {

    SysTableTypesTable() {
        super("sys_tabletypes");
    }

    @Override
    public void initialize() throws Exception {
        columns = new FieldInfo[] {
                createColumn(0, "TableType", 20)};
        super.initialize();
    }

    @Override
    public List<CustomFieldValue> getRows(ConnectionContext context, SubqueryQuery query, ScriptParameters script)
            throws Exception {
        List<CustomFieldValue> rows = rows();
        rows.add(row("TABLE"));
        rows.add(row("VIEW"));
        rows.add(row("SYSTEM TABLE"));
        return rows;
    }
}
