package GalraVio;

/**
 * The statement that the current thread is rewriting, for rewrite steps that look at the rest of
 * the statement (the select list an ORDER BY item names).
 */
final class QueryHolder {

    private static final ThreadLocal<QueryStatement> CURRENT = new ThreadLocal<>();

    private QueryHolder() {
    }

    static QueryStatement current() {
        return CURRENT.get();
    }

    static void set(QueryStatement statement) {
        if (statement == null) {
            CURRENT.remove();
        } else {
            CURRENT.set(statement);
        }
    }
}
