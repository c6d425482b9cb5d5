package GalraVio;

/**
 * A function call in a statement, name(arguments) [AS alias], such as COUNT(*) in a select list.
 */
public class FunctionCall extends AbstractNamedElement implements Column {

    private SortList<Criterion> items;
    private WindowExpression window;

    public FunctionCall(String name, SortList<Criterion> items) {
        this(name, null, items);
    }

    public FunctionCall(String name, String alias, SortList<Criterion> items) {
        super(name, alias, true);
        this.items = items;
    }

    /**
     * The arguments, in order.
     */
    public SortList<Criterion> getItems() {
        return items;
    }

    /** The arguments, in order (getItems). */
    public SortList<Criterion> getArguments() {
        return items;
    }

    /** The arguments, in order (getItems). */
    public SortList<Criterion> getCriteria() {
        return items;
    }

    /** The alias given to the call, null without one (getAlias). */
    public String getQualifier() {
        return getDescription();
    }

    /** The name that stands for the call: its function name. */
    @Override
    public String getOwnerName() {
        return getName();
    }

    /**
     * The OVER (...) window of a window function's call; null for other calls.
     */
    public WindowExpression getWindow() {
        return window;
    }

    public void setWindow(WindowExpression window) {
        this.window = window;
    }

    /**
     * The alias given to the call, null without one.
     */
    public String getAlias() {
        return getDescription();
    }

    @Override
    public boolean matches(String name) {
        return name != null && (name.equalsIgnoreCase(getName()) || name.equalsIgnoreCase(getDescription()));
    }

    @Override
    protected void copyFrom(Criterion c) {
        super.copyFrom(c);
        SortList<Criterion> copy = new SortList<>();
        for (Criterion item : items) {
            copy.add(item.clone());
        }
        items = copy;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(getName()).append('(');
        for (int i = 0; i < items.size(); i++) {
            sb.append(i > 0 ? ", " : "").append(items.get(i));
        }
        return sb.append(')').toString();
    }
}
