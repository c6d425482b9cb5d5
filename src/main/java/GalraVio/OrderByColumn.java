package GalraVio;

/**
 * A select-list entry that carries ORDER BY columns of one direction: its name is the direction
 * ("asc" or "desc") and getColumns the columns sorted that way.
 */
public class OrderByColumn extends AbstractNamedElement {

    private final SortList<AbstractNamedElement> columns;

    public OrderByColumn(SortDirection direction, SortList<AbstractNamedElement> columns) {
        super(direction == SortDirection.Desc ? "desc" : "asc", null, true);
        this.columns = columns;
    }

    public SortList<AbstractNamedElement> getColumns() {
        return columns;
    }

    @Override
    public boolean matches(String name) {
        return false;
    }
}
