package GalraVio;

/**
 * A link of a chain of statement rewrites: each filter rewrites the parsed statement and hands it
 * to the next filter (a), null at the end of the chain. A filter logs what it could not do to the
 * logger b under the category c.
 */
abstract class StatementFilter {

    /** The next filter of the chain, null for the last. */
    protected final StatementFilter a;

    /** Where a filter logs; null logs nothing. */
    protected Logger b;

    /** The log category of the filter's messages. */
    protected String c = LogCategories.QUERY;

    protected StatementFilter(StatementFilter next) {
        this.a = next;
    }

    /** Sets the logger of this filter and of the filters after it. */
    public void setLogger(Logger logger) {
        this.b = logger;
        if (a != null) {
            a.setLogger(logger);
        }
    }

    public abstract QueryTree rewrite(QueryTree tree);
}
