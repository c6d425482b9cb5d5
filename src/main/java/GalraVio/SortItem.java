package GalraVio;

/**
 * One ORDER BY item: an expression (usually a column) and its direction.
 */
public class SortItem {

    private final Criterion criterion;
    private final SortDirection direction;

    public SortItem(Criterion criterion, SortDirection direction) {
        this.criterion = criterion;
        this.direction = direction == null ? SortDirection.Asc : direction;
    }

    public Criterion getCriterion() {
        return criterion;
    }

    /**
     * The name of the sorted column, or the text of the sorted expression.
     */
    public String getColumnName() {
        if (criterion instanceof AbstractNamedElement) {
            return ((AbstractNamedElement) criterion).getName();
        }
        return String.valueOf(criterion);
    }

    public SortDirection getDirection() {
        return direction;
    }

    @Override
    public String toString() {
        return criterion + (direction == SortDirection.Desc ? " DESC" : " ASC");
    }
}
