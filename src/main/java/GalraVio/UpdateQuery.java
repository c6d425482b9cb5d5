package GalraVio;

/**
 * UPDATE table SET column = value, ... [WHERE condition]. getColumns gives the SET items
 * (ColumnRef with their value as expression).
 */
public class UpdateQuery extends QueryStatement {

    private SortList<SortItem> sortList = new SortList<>();
    private Criterion top;

    public UpdateQuery(TableRef target) {
        super(QueryMode.UPDATE, target);
    }

    protected UpdateQuery(QueryMode mode, TableRef target) {
        super(mode, target);
    }

    /**
     * The ORDER BY items of the statement; empty when it has none.
     */
    public SortList<SortItem> getSortList() {
        return sortList;
    }

    /**
     * The TOP row count, null when the statement has none.
     */
    public Criterion getTop() {
        return top;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("UPDATE ").append(getTarget()).append(" SET ");
        for (int i = 0; i < getColumns().size(); i++) {
            sb.append(i > 0 ? ", " : "").append(getColumns().get(i));
        }
        if (getWhere() != null) {
            sb.append(" WHERE ").append(getWhere());
        }
        return sb.toString();
    }
}
