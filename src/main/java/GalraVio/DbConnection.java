package GalraVio;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * A JDBC connection to a cache database (opened through a BaseDriver wrapper) that runs statement
 * trees: prepare writes a statement in the wrapper's dialect, execute runs it.
 */
public class DbConnection {
    private final Connection connection;
    private final BaseDriver driver;

    public DbConnection(Connection connection, BaseDriver driver) {
        this.connection = connection;
        this.driver = driver;
    }

    /**
     * The columns of a table as the database's metadata reports them (getColumns patterns), each
     * with the attributes TypeName, IsUnsigned, Scale and IsAutoIncrement.
     */
    public FieldInfo[] getColumns(String catalog, String schema, String table, String columnPattern) throws SQLException {
        ArrayList<FieldInfo> columns = new ArrayList<FieldInfo>();
        DatabaseMetaData meta = connection.getMetaData();
        try (ResultSet rs = meta.getColumns(catalog, schema, table, columnPattern)) {
            while (rs.next()) {
                FieldInfo column = new FieldInfo(rs.getString("COLUMN_NAME"), rs.getInt("DATA_TYPE"), rs.getInt("COLUMN_SIZE"));
                String typeName = rs.getString("TYPE_NAME");
                // MariaDB and MySQL report an unsigned type as "INT UNSIGNED".
                boolean unsigned = typeName != null && typeName.toUpperCase().endsWith(" UNSIGNED");
                column.setAttribute("TypeName", unsigned ? typeName.substring(0, typeName.length() - 9).trim() : typeName);
                column.setAttribute("IsUnsigned", String.valueOf(unsigned));
                column.setAttribute("Scale", String.valueOf(rs.getInt("DECIMAL_DIGITS")));
                column.setNullable(rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls);
                column.setAttribute("IsAutoIncrement", String.valueOf("YES".equalsIgnoreCase(rs.getString("IS_AUTOINCREMENT"))));
                columns.add(column);
            }
        }
        return columns.toArray(new FieldInfo[0]);
    }

    /**
     * The command's statement written in the wrapper's dialect (SQLite's when it names none), with
     * the wrapper's capabilities.
     */
    public DbStatement prepare(SqlCommand command) throws ConversionException {
        SqlConverter converter = driver.getSqlDialectName() == null ? SqlConverter.forDialectName("Sqlite") : SqlConverter.forDialect(driver.getSqlDialectName());
        converter.setCapabilities(driver.buildDialect());
        return new DbStatement(converter.convert(command.getStatement()));
    }

    /**
     * Runs the statement with its ? parameters set to the values given (none when null). keys is
     * 0 for a plain statement or Statement.RETURN_GENERATED_KEYS / NO_GENERATED_KEYS; with
     * RETURN_GENERATED_KEYS an update's result holds the generated keys.
     */
    public DbResult execute(DbStatement statement, Object[] parameters, int keys) throws SQLException {
        PreparedStatement ps = keys == 0 ? connection.prepareStatement(statement.getSql()) : connection.prepareStatement(statement.getSql(), keys);
        statement.setPrepared(ps);
        if (parameters != null) {
            for (int i = 0; i < parameters.length; i++) {
                ps.setObject(i + 1, parameters[i]);
            }
        }
        if (ps.execute()) {
            return new DbResult(ps.getResultSet());
        }
        return new DbResult(keys == Statement.RETURN_GENERATED_KEYS ? ps.getGeneratedKeys() : null);
    }
}
