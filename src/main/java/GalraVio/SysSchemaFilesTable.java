package GalraVio;

import java.util.List;

/**
 * Schema files of the tables: metadata is listed by the service, there are no files, so no rows.
 */
class SysSchemaFilesTable extends SystemTable {

    SysSchemaFilesTable() {
        super("sys_schema_files");
    }

    @Override
    public void initialize() throws Exception {
        columns = new FieldInfo[] {
                createColumn(0, "FileName", 1024)};
        super.initialize();
    }

    @Override
    public List<CustomFieldValue> getRows(ConnectionContext context, SubqueryQuery query, ScriptParameters script)
            throws Exception {
        return rows();
    }
}
