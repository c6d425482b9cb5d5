package GalraVio;

/**
 * A table source of a statement as an element of its tree: the table named in FROM (or the
 * target of a write), with the groups nested in it (none for a single table).
 */
public class TableGroup extends AbstractNamedElement {

    private final TableRef table;
    private final SortList<Criterion> children = new SortList<>();

    public TableGroup(TableRef table) {
        super(table.getName(), table.getAlias(), true);
        this.table = table;
    }

    public TableRef getTable() {
        return table;
    }

    public String getTableName() {
        return table.getName();
    }

    public SortList<Criterion> getChildren() {
        return children;
    }

    @Override
    public boolean matches(String name) {
        return name != null && (name.equalsIgnoreCase(getName()) || name.equalsIgnoreCase(getDescription()));
    }

    @Override
    public String toString() {
        return table.toString();
    }
}
