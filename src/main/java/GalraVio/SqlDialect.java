package GalraVio;

/**
 * The SQL text that SqlTableUtils builds and hands to SqlParser: standard SQL, names in double
 * quotes when they need quoting. DbConnection then writes the parsed statement in its own
 * database's dialect.
 */
public class SqlDialect {
    private final SqlConverter converter = SqlConverter.forDialect(DialectType.PostgreSql);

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
