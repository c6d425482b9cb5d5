package GalraVio;

/**
 * A column named in a statement ([table.]name), or a named select item / SET item whose value is
 * an expression (name = expression).
 */
public class ColumnRef extends AbstractNamedElement {

    private final TableRef table;
    private Criterion expression;

    public ColumnRef(String name) {
        this(name, (String) null);
    }

    /**
     * A column with an alias (the description), as in "SELECT NAME AS N".
     */
    public ColumnRef(String name, String alias) {
        this(null, name, alias);
    }

    public ColumnRef(TableRef table, String name, String alias) {
        super(name, alias, true);
        this.table = table;
    }

    /**
     * The item "name = expression" of an UPDATE SET list or of a computed select item.
     */
    /** The column of a table's metadata. */
    public ColumnRef(TableRef table, FieldInfo field) {
        this(table, field.getName(), null);
    }

    public ColumnRef(String name, Criterion expression) {
        this(null, name, null);
        this.expression = expression;
    }

    public String getColumnName() {
        return getName();
    }

    public TableRef getTable() {
        return table;
    }

    @Override
    public Column getParent() {
        return table;
    }

    @Override
    public Criterion getExpression() {
        return expression;
    }

    /** The expression of a computed item, null for a plain column. */
    @Override
    public Criterion getSource() {
        return expression;
    }

    @Override
    public boolean matches(String name) {
        return name != null && (name.equalsIgnoreCase(getName()) || name.equalsIgnoreCase(getDescription()));
    }

    @Override
    public String toString() {
        return expression != null ? getQualifiedName() + " = " + expression : getQualifiedName();
    }
}
