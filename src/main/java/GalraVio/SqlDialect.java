package GalraVio;

/**
 * The SQL text that SqlTableUtils builds and hands to SqlParser: standard SQL, each name in double
 * quotes (a table's name as it is). DbConnection then writes the parsed statement in its own
 * database's dialect, the names quoted in its quoting.
 */
public class SqlDialect {
    private final SqlConverter converter = SqlConverter.forDialect(DialectType.PostgreSql);

    public SqlDialect() {
        converter.setCapabilities(new SqlCapabilityBuilder("\"%s\"", "?", true, true, true, false, true, true));
    }

    public static SqlDialect getDefault() {
        return new SqlDialect();
    }

    public String quoteTable(TableName table) {
        return converter.quoteTable(table.getCatalog(), table.getSchema(), table.getName());
    }

    public String generate(QueryStatement statement) throws ConversionException {
        return converter.convert(statement);
    }
}
