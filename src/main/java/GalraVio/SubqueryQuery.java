package GalraVio;

/**
 * A query that yields rows: the statement of a SELECT, and of a sub-query in IN (SELECT ...).
 */
public abstract class SubqueryQuery extends QueryStatement {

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
}
