package GalraVio;

import java.util.List;

/**
 * The authentication schemes the AuthScheme property accepts.
 */
class SysAuthSchemesTable extends SystemTable {

    SysAuthSchemesTable() {
        super("sys_auth_schemes");
    }

    @Override
    public void initialize() throws Exception {
        columns = new FieldInfo[] {
                createColumn(0, "AuthScheme", 64)};
        super.initialize();
    }

    @Override
    public List<CustomFieldValue> getRows(ConnectionContext context, SubqueryQuery query, ScriptParameters script)
            throws Exception {
        List<CustomFieldValue> rows = rows();
        String[] table = ConnectionPropertyMetadata.INSTANCE.getProperties();
        for (int i = 0; i + 18 < table.length; i += 19) {
            if ("AuthScheme".equalsIgnoreCase(table[i])) {
                for (String scheme : LookupUtils.split(table[i + 4], ",")) {
                    rows.add(row(scheme.trim()));
                }
            }
        }
        return rows;
    }
}
