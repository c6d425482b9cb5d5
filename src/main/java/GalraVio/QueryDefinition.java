package GalraVio;

/**
 * The outcome of parsing a statement's text: the statement tree, or the error that stopped the
 * parse.
 */
public final class QueryDefinition {

    private final QueryStatement tree;
    private final ConversionException error;

    private QueryDefinition(String sql, QueryStatement tree, ConversionException error) {
        this.tree = tree;
        this.error = error;
    }

    /**
     * Parses the text, quoted names keeping their quotes for BaseDriver.toSql; a parse error does
     * not throw but is kept (getError) with a null tree.
     */
    public static QueryDefinition parse(String sql) {
        try {
            return new QueryDefinition(sql, SqlParser.parse(sql, null, true), null);
        } catch (ConversionException e) {
            return new QueryDefinition(sql, null, e);
        }
    }

    public QueryStatement getTree() {
        return tree;
    }

    public QueryStatement getStatement() {
        return tree;
    }

    public ConversionException getError() {
        return error;
    }
}
