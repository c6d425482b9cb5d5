package GalraVio;

/**
 * The context the SQL functions and expression nodes are evaluated in (also called EvaluationContext): the
 * connection's settings, the columns of the result being computed, and the converter and comparator the
 * nodes hand their values to.
 */
public class EvalContext {

    private final StringSource settings;
    private final FieldInfo[] columns;
    private final ContextConverter converter = new ContextConverter();
    private ValueComparator comparator;

    public EvalContext() {
        this(null, null);
    }

    public EvalContext(StringSource settings, FieldInfo[] columns) {
        this.settings = settings;
        this.columns = columns == null ? new FieldInfo[0] : columns;
    }

    /** A named option of the engine; the base context answers none. */
    public Object getOption(String name) throws Exception {
        return null;
    }

    public boolean isCaseSensitive() {
        return false;
    }

    /** The connection's settings (null without a connection). */
    public StringSource getSource() {
        return settings;
    }

    public StringSource getSettings() {
        return getSource();
    }

    public StringSource getStringSource() {
        return getSource();
    }

    /** Converts values between java.sql.Types types and writes them as text. */
    public TypeConverter getConverter() {
        return converter;
    }

    /** Converts text to numbers keeping their digits. */
    public ContextConverter getNumberConverter() {
        return converter;
    }

    /** The connection's settings, as the functions read them (empty without a connection). */
    public StringSource getProperties() {
        return settings != null ? settings : new PropertyMap();
    }

    /** Converts values to the java.sql.Types type of a node. */
    public ContextConverter getValueConverter() {
        return converter;
    }

    public ValueComparator getComparator() {
        if (comparator == null) {
            comparator = new ValueComparator(isCaseSensitive());
        }
        return comparator;
    }

    /** The result column of the element's name (its alias when it has one); null when there is none. */
    public FieldInfo findColumn(AbstractNamedElement element) {
        String name = element.getDescription() != null ? element.getDescription() : element.getName();
        for (FieldInfo column : columns) {
            if (LookupUtils.equalsIgnoreCase(column.getName(), name)) {
                return column;
            }
        }
        return null;
    }
}
