package GalraVio;

/**
 * Base of the driver's row sets: a cursor over rows whose columns are described by FieldInfo, with a
 * ValueConverter per column (ConverterFactory, by column type) that turns a stored value into the
 * type a getter asks for. SageIntacctResultSet gives it to JDBC clients as a java.sql.ResultSet.
 */
public abstract class ResultSetBase {

    protected final StringSource properties;
    protected QueryPlan query;
    protected FieldInfo[] columns;
    protected ValueConverter[] converters = new ValueConverter[0];
    /** A retained set keeps its rows when closed. */
    protected boolean retained;
    /** With masking on, conversion errors do not show cell values. */
    protected boolean maskValues;
    protected LogSink logger;

    protected ResultSetBase(StringSource properties, QueryPlan query) {
        this.properties = properties;
        this.query = query;
    }

    /**
     * Makes the converters for the current columns.
     */
    public void refresh() throws Exception {
        ValueConverter[] made = new ValueConverter[columns.length];
        for (int i = 0; i < columns.length; i++) {
            made[i] = ConverterFactory.create(columns[i].getType());
        }
        converters = made;
    }

    /**
     * Whether a failed conversion to this type gives null (and a log line) instead of an error.
     * No connection setting asks for it, so every failure is an error.
     */
    protected boolean suppressConversionErrors(int type) {
        return false;
    }

    public abstract FieldInfo[] getColumns() throws Exception;

    /** The value of the column (0-based) in the current row, as stored. */
    public abstract Object getValue(int column) throws Exception;

    /** The value of the column (0-based) in the current row, converted to the java.sql.Types type. */
    public abstract Object getConvertedValue(int column, int type) throws Exception;

    public abstract boolean next() throws Exception;

    public abstract boolean previous() throws Exception;

    public abstract boolean isBeforeCurrent(int row) throws Exception;

    public abstract int getColumnCount();

    public abstract int getRowCount();

    public abstract int getPosition() throws Exception;

    /** The 0-based index of the current row, -1 before the first. */
    public abstract int getRowIndex() throws Exception;

    public abstract void setQuery(QueryPlan plan);

    /**
     * Releases what the row set holds; the base holds nothing to release.
     */
    public void close() throws Exception {
    }
}
