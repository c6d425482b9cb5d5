package GalraVio;

/**
 * A query that yields rows: the statement of a SELECT, and of a sub-query in IN (SELECT ...).
 */
public abstract class SubqueryQuery extends QueryStatement {

    /** getFlags bit: SELECT DISTINCT. */
    public static final int DISTINCT = 1;
    /** getFlags bit: the query has a LIMIT or an OFFSET. */
    public static final int LIMITED = 2;

    protected SubqueryQuery(TableRef source) {
        super(QueryMode.SELECT, source);
    }

    /**
     * True when the select list has a * item.
     */
    public boolean isSelectAll() {
        for (AbstractNamedElement column : getColumns()) {
            if (column instanceof AllFieldsMarker) {
                return true;
            }
        }
        return false;
    }

    /**
     * What the query does beyond selecting rows: the DISTINCT and LIMITED bits.
     */
    public int getFlags() {
        if (!(this instanceof SelectQuery)) {
            return 0;
        }
        SelectQuery select = (SelectQuery) this;
        return (select.isDistinct() ? DISTINCT : 0) | (select.getLimit() >= 0 || select.getOffset() >= 0 ? LIMITED : 0);
    }

    /** The select list (getColumns). */
    public SortList<AbstractNamedElement> getSelectItems() {
        return getColumns();
    }
}
