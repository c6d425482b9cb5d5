package GalraVio;

/**
 * A link of a chain of statement rewrites: each filter rewrites the parsed statement and hands it
 * to the next filter (next), null at the end of the chain. A filter logs what it could not do to the
 * logger under the category.
 */
abstract class StatementFilter {

    /** The next filter of the chain, null for the last. */
    protected final StatementFilter next;

    /** Where a filter logs; null logs nothing. */
    protected Logger logger;

    /** The log category of the filter's messages. */
    protected String category = LogCategories.QUERY;

    protected StatementFilter(StatementFilter next) {
        this.next = next;
    }

    /** Sets the logger of this filter and of the filters after it. */
    public void setLogger(Logger logger) {
        this.logger = logger;
        if (next != null) {
            next.setLogger(logger);
        }
    }

    public abstract QueryTree rewrite(QueryTree tree);
}
