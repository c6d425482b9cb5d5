/*
 * Static helpers for table maintenance on a DbConnection. They check existence through column
 * metadata, drop and rename tables by generating, parsing, preparing and executing SQL, and
 * describe a column. Statements and results are closed in finally blocks with close errors
 * ignored, so an execution exception is the one that propagates.
 */
package GalraVio;

public class SqlTableUtils {
    /**
     * Cached lazily by getDialect and shared by all callers; renameTable does not read it.
     */
    public static SqlDialect dialect = null;

    public static boolean tableExists(DbConnection conn, TableName table) {
        try {
            FieldInfo[] cols = conn.getColumns(table.getCatalog(), table.getSchema(), table.getName(), (String) null);
            // A null or empty column list counts as absent, and any metadata error also yields
            // false.
            return cols != null && cols.length > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static void dropTable(DbConnection conn, TableName table, boolean onlyIfExists) throws Exception {
        // With onlyIfExists false the DROP is sent without checking first.
        if (onlyIfExists && !tableExists(conn, table)) {
            return;
        }

        DbStatement stmt = null;
        DbResult rs = null;
        try {
            String sqlText = "DROP TABLE " + getDialect().quoteTable(table);
            stmt = conn.prepare(new SqlCommand(SqlParser.parse(sqlText, null, true), 1));
            rs = conn.execute(stmt, null, 2);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public static void renameTable(DbConnection conn, TableName table, TableName newTable) throws Exception {
        SqlDialect dialect = SqlDialect.getDefault();
        AlterTableStatement alter = new AlterTableStatement(null);
        alter.setTable(table);
        // Only the new table's name is used, so its catalog and schema are not passed on.
        alter.setAction(new RenameClause(newTable.getName()));
        DbStatement stmt = null;
        DbResult rs = null;
        try {
            stmt = conn.prepare(new SqlCommand(SqlParser.parse(dialect.generate(alter), null, true), 1));
            rs = conn.execute(stmt, null, 0);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public static ColumnDescriptor describeColumn(FieldInfo c) throws ConversionException {
        ColumnDescriptor colDesc = new ColumnDescriptor();
        int dataType = SqlTypeMapper.toSqlType(c.getTypeName(), LookupUtils.toBoolean(c.getAttribute("IsUnsigned"), false));
        // The label wins over the name when present.
        colDesc.name = c.getLabel() == null ? c.getName() : c.getLabel();
        colDesc.typeName = SqlTypeMapper.getTypeName(dataType);
        colDesc.nullable = c.isNullable();
        colDesc.autoIncrement = c.isAutoIncrement();
        colDesc.readOnly = false;
        // Size comes from precision for the codes -6, -5, 3, 4, 5, 6 and 8, from scale for 91, 92,
        // 93 and 132183, and from length otherwise; e.g. code 4 with precision 10 gives size "10".
        switch (dataType) {
            case -6:
            case -5:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
                colDesc.size = "" + c.getPrecision();
                break;
            case 91:
            case 92:
            case 93:
            case 132183:
                colDesc.size = "" + c.getScale();
                break;
            default:
                colDesc.size = "" + c.getLength();
        }
        // Scale is filled for every column, whichever branch set the size.
        int i = c.getScale();
        colDesc.scale = "" + i;
        return colDesc;
    }

    private static SqlDialect getDialect() throws Exception {
        if (SqlTableUtils.dialect == null) {
            SqlTableUtils.dialect = SqlDialect.getDefault();
        }
        return SqlTableUtils.dialect;
    }
}
