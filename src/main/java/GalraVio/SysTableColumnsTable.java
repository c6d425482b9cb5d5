package GalraVio;

import java.util.List;

/**
 * The columns of the tables, one row per column, in column order; a TableName filter that names one table reads only that table's columns.
 */
class SysTableColumnsTable extends SystemTable {

    SysTableColumnsTable() {
        super("sys_tablecolumns");
    }

    @Override
    public void initialize() throws Exception {
        columns = new FieldInfo[] {
                createColumn(0, "CatalogName", 255),
                createColumn(1, "SchemaName", 255),
                createColumn(2, "TableName", 512),
                createColumn(3, "ColumnName", 512),
                createColumn(4, "DataTypeName", 64),
                createNumericColumn(5, "DataType"),
                createNumericColumn(6, "Length"),
                createNumericColumn(7, "NumericPrecision"),
                createNumericColumn(8, "NumericScale"),
                createBooleanColumn(9, "IsNullable"),
                createColumn(10, "Description", 1024),
                createNumericColumn(11, "Ordinal"),
                createBooleanColumn(12, "IsReadOnly"),
                createBooleanColumn(13, "IsKey")};
        super.initialize();
    }

    @Override
    public List<CustomFieldValue> getRows(ConnectionContext context, SubqueryQuery query, ScriptParameters script)
            throws Exception {
        List<CustomFieldValue> rows = rows();
        ColumnFilter column = getFilter(query, "ColumnName", script);
        if (!accepts(getFilter(query, "CatalogName", script), driver.getDefaultCatalog())
                || !accepts(getFilter(query, "SchemaName", script), driver.getDefaultSchema())) {
            return rows;
        }
        for (String name : tablesOf(query, script)) {
            FieldInfo[] fields = columnsOf(context, name);
            for (int i = 0; i < fields.length; i++) {
                FieldInfo f = fields[i];
                if (accepts(column, f.getName())) {
                    int precision = f.getSqlType() == java.sql.Types.DECIMAL ? 38 : f.getSize();
                    rows.add(row(driver.getDefaultCatalog(), driver.getDefaultSchema(), name, f.getName(),
                            TimeSource.getTypeName(f.getSqlType()), f.getSqlType(), f.getSize(), precision,
                            f.getSqlType() == java.sql.Types.DECIMAL ? 2 : 0, f.isNullable(),
                            f.getDescription(), i + 1, "true".equalsIgnoreCase(f.getAttribute("isreadonly")), f.isKey()));
                }
            }
        }
        return rows;
    }
}
