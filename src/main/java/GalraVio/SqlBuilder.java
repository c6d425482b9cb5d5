package GalraVio;

/**
 * Writes DDL text for a database: RENAME TABLE, column definitions, the PRIMARY KEY clause and
 * RENAME COLUMN, with names quoted as getQuoting says. Each part is null (or empty) when this
 * builder does not write it.
 */
public abstract class SqlBuilder {

    public String buildRenameTableSql(QueryStatement statement) throws Exception {
        return null;
    }

    public String buildColumnDefinition(ColumnDef column) throws Exception {
        return null;
    }

    /** No key columns: no PRIMARY KEY clause. */
    public String buildPrimaryKeyClause(SortList<ColumnDef> columns) throws Exception {
        return "";
    }

    public String buildRenameColumnSql(Action action) throws Exception {
        return null;
    }

    /** The name between the quotes, a right quote in it doubled. */
    public String quoteIdentifier(String source, String leftQuote, String rightQuote) {
        if (source == null || leftQuote == null || rightQuote == null) {
            return source;
        }
        return leftQuote + source.replace(rightQuote, rightQuote + rightQuote) + rightQuote;
    }

    public abstract SqlCapabilityBuilder getQuoting();
}
