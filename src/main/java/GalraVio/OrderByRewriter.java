package GalraVio;

/**
 * Rewrites the ORDER BY items of a SELECT one by one; an item rewritten to null is dropped. While
 * it runs, QueryHolder.current() is the statement.
 */
public abstract class OrderByRewriter {

    public SelectQuery rewrite(SelectQuery query) throws Exception {
        QueryStatement previous = QueryHolder.current();
        QueryHolder.set(query);
        try {
            SortList<SortItem> items = new SortList<>();
            for (SortItem item : query.getOrderBy()) {
                SortItem rewritten = rewriteExpression(item);
                if (rewritten != null) {
                    items.add(rewritten);
                }
            }
            query.setOrderBy(items);
            return query;
        } finally {
            QueryHolder.set(previous);
        }
    }

    protected abstract SortItem rewriteExpression(SortItem item) throws Exception;
}
