package GalraVio;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Reads the rows of a query (its QueryReader's inputs) without repeats, as SELECT DISTINCT gives
 * them: a row equal to one already given from the same input is skipped. When the rows come
 * sorted (extractSorted), only a row equal to the one before it is a repeat. When the reader moves
 * on to the next input, useSeenSet is called, so that a subclass can compare the inputs.
 */
class ResultReader {

    protected final QueryReader baseReader;
    protected final Session session;
    protected final DriverConnection connection;
    protected final ClientContext client;
    protected final QuerySummary summary;
    protected final boolean extractSorted;
    protected final RowFactory factory;

    private final RowBuffer given;
    private ExpressionList previous;
    private int input;
    private InnerReader inner;
    private ExpressionList last;

    ResultReader(QueryReader baseReader, Session session, DriverConnection connection, ClientContext client,
            QuerySummary summary, boolean extractSorted, RowFactory factory) throws Exception {
        this.baseReader = baseReader;
        this.session = session;
        this.connection = connection;
        this.client = client;
        this.summary = summary;
        this.extractSorted = extractSorted;
        this.factory = factory;
        this.given = new RowBuffer(factory);
    }

    /** The next row of the result, null after the last. */
    public ExpressionList next() throws Exception {
        if (inner == null) {
            inner = baseReader.open();
            resetFrom(inner);
        }
        last = nextUnique(inner, last);
        return last;
    }

    /** The next row of the inner reader that is not a repeat; null after the last. */
    protected ExpressionList nextUnique(InnerReader innerReader, ExpressionList last) throws Exception {
        for (ExpressionList row = innerReader.next(); row != null; row = innerReader.next()) {
            if (innerReader.getInput() != input) {
                input = innerReader.getInput();
                given.clear();
                previous = null;
                useSeenSet();
            }
            boolean repeat = extractSorted ? previous != null && RowBuffer.key(previous).equals(RowBuffer.key(row))
                    : given.contains(row);
            previous = row;
            if (!repeat) {
                if (!extractSorted) {
                    given.addRow(row);
                }
                return row;
            }
        }
        return null;
    }

    /** Called when the reader moves on to the next input. */
    protected void useSeenSet() {
    }

    /** Starts over with the inner reader. */
    protected void reset(InnerReader innerReader) throws Exception {
        given.clear();
        previous = null;
        input = 0;
    }

    protected void resetFrom(Object innerReader) throws Exception {
        reset((InnerReader) innerReader);
    }

    /**
     * The rows of a result without repeats (SELECT DISTINCT), then the OFFSET and LIMIT
     * (-1 for none) applied to them.
     */
    static CachedValueResultSet distinct(StringSource properties, CachedValueResultSet rows, int offset, int limit)
            throws Exception {
        FieldInfo[] columns = rows.getColumns();
        List<ExpressionList> input = new ArrayList<>();
        while (rows.next()) {
            ExpressionValues row = new ExpressionValues();
            for (int i = 0; i < columns.length; i++) {
                row.append(new SimpleValueCursor(rows.getValue(i), columns[i].getSqlType(), null));
            }
            input.add(row);
        }
        List<List<ExpressionList>> inputs = new ArrayList<>();
        inputs.add(input);
        ResultReader reader = new ResultReader(() -> new InnerReader(inputs), null, null, null, null, false, new RowFactory());
        Vector<Vector> data = new Vector<>();
        int skip = Math.max(offset, 0);
        for (ExpressionList row = reader.next(); row != null && (limit < 0 || data.size() < limit); row = reader.next()) {
            if (skip > 0) {
                skip--;
                continue;
            }
            Vector<Object> values = new Vector<>();
            for (int i = 0; i < row.getCount(); i++) {
                values.add(row.getItem(i).getValue());
            }
            data.add(values);
        }
        CachedValueResultSet result = new CachedValueResultSet(properties, columns, data);
        result.load();
        return result;
    }
}
