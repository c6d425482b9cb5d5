package GalraVio;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * A statement of a SageIntacctConnection. executeQuery parses the SQL (SqlParser), classifies it
 * (StatementInfo) and runs a SELECT as the connector's SELECT operation through
 * ProcedureContext.select, which hands it the connection and the parsed statement and pages through
 * the results. The rows come back as a SageIntacctResultSet over a CachedValueResultSet.
 */
public class SageIntacctStatement implements Statement {

    protected final SageIntacctConnection connection;
    private ResultSet resultSet;
    private int updateCount = -1;
    private int maxRows;
    private int fetchSize;
    private int queryTimeout;
    private boolean closed;

    public SageIntacctStatement(SageIntacctConnection connection) {
        this.connection = connection;
    }

    protected void checkOpen() throws SQLException {
        if (closed) {
            throw ErrorFactory.create(ErrorCategory.CORE, "The statement is closed.");
        }
    }

    /**
     * Parses the SQL with the given parameter values and runs it as a query.
     */
    protected ResultSet runQuery(String sql, Object[] parameters) throws SQLException {
        checkOpen();
        closeResultSet();
        updateCount = -1;
        if (ProcedureCall.isCall(sql)) {
            resultSet = new SageIntacctResultSet(ProcedureCall.run(connection, sql, parameters), this);
            return resultSet;
        }
        QueryStatement statement = prepare(SqlParser.parse(sql, parameters));
        if (statement.getMode() == QueryMode.GETDELETED) {
            // the deleted records' keys, in the key column GetDeletedOperation reads them into
            FieldList table = ConfigParser.getEntityFields(connection, null, null, statement.getTableName());
            IntacctRequestBuilder keys = new IntacctRequestBuilder();
            SelectQuery select = new SelectQuery(statement.getTableRef());
            select.getColumns().add(new ColumnRef(LookupUtils.isEmpty(keys.getDeletedKeyColumn(table))
                    ? keys.findKeyColumn(table, false) : keys.getDeletedKeyColumn(table)));
            resultSet = new SageIntacctResultSet(toRowSet(select, Arrays.asList(ProcedureContext.getDeleted(connection, statement))), this);
            return resultSet;
        }
        StatementInfo info = StatementInfo.classify(sql, statement);
        if (info.getType() != QueryType.SELECT) {
            throw ErrorFactory.create(393220, ErrorCategory.SQL, "'{0}' statement is not supported.",
                    info.getType().toString());
        }
        SelectQuery select = (SelectQuery) info.getStatement();
        long start = System.currentTimeMillis();
        SelectQuery source = select;
        if (select.isDistinct()) {
            // the rows are read whole; OFFSET and LIMIT count the distinct rows (ResultReader.distinct)
            source = select.clone();
            source.setLimit(-1);
            source.setOffset(-1);
        }
        CachedValueResultSet rowSet;
        if (SysTableFactory.isSystemTable(source.getTableName()) && !SelectEvaluator.isNeeded(connection, source)) {
            rowSet = SystemTable.query(connection, source, null);
        } else if (SelectEvaluator.isNeeded(connection, source)) {
            rowSet = SelectEvaluator.run(connection, source, select.isDistinct() ? 0 : maxRows);
        } else {
            rowSet = toRowSet(source, fetchRows(source));
        }
        if (select.isDistinct()) {
            int limit = select.getLimit();
            if (maxRows > 0 && (limit < 0 || maxRows < limit)) {
                limit = maxRows;
            }
            try {
                rowSet = ResultReader.distinct(connection, rowSet, select.getOffset(), limit);
            } catch (Exception e) {
                throw ErrorFactory.wrap(e);
            }
        }
        // the statements run, for sys_querystats and sys_lastresultinfo
        SysTableDriver.of(connection).recordQuery(sql, rowSet.getRowCount(), System.currentTimeMillis() - start);
        resultSet = new SageIntacctResultSet(rowSet, this);
        return resultSet;
    }

    /**
     * Refuses a statement that names an unsafe function, procedure or table (FlagTracker), turns
     * a LIKE without wildcards into an equality (LikeEscapeFilter) and drops the ORDER BY items
     * that cannot change the order (SimplifyExpressionRule).
     */
    private QueryStatement prepare(QueryStatement statement) throws SQLException {
        try {
            FlagTracker safety = new FlagTracker();
            safety.rewrite(statement);
            if (!safety.isClean()) {
                throw ErrorFactory.create(ErrorCategory.SQL,
                        "The statement uses a function, procedure or table that is not allowed.");
            }
            statement = (QueryStatement) new LikeEscapeFilter(null).rewrite(statement);
            if (statement instanceof SelectQuery) {
                new SimplifyExpressionRule().rewrite((SelectQuery) statement);
            }
            return statement;
        } catch (SQLException e) {
            throw e;
        } catch (Exception e) {
            throw ErrorFactory.wrap(e);
        }
    }

    /**
     * Runs the SELECT operation for every page (ProcedureContext.select) and keeps the rows up to the
     * LIMIT and the statement's max rows.
     */
    private List<CustomFieldValue> fetchRows(SelectQuery select) throws SQLException {
        int cap = select.getLimit();
        // the max rows of a DISTINCT count distinct rows: they are applied after ResultReader.distinct
        if (maxRows > 0 && !select.isDistinct() && (cap < 0 || maxRows < cap)) {
            cap = maxRows;
        }
        List<CustomFieldValue> rows = new ArrayList<>();
        for (CustomFieldValue row : ProcedureContext.select(connection, select)) {
            if (cap >= 0 && rows.size() >= cap) {
                break;
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * The result columns: for * the columns of the table's metadata (ConfigParser), else the select
     * items by name (label: the alias when given), typed by the metadata where it names them. The
     * row values, text as the operation reads them, are stored converted to their column's type.
     */
    private CachedValueResultSet toRowSet(SelectQuery select, List<CustomFieldValue> rows) throws SQLException {
        FieldList table = ConfigParser.getEntityFields(connection, null, null, select.getTableName());
        List<String> fields = new ArrayList<>();
        List<FieldInfo> columns = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (AbstractNamedElement item : select.getColumns()) {
            if (item instanceof AllFieldsMarker) {
                for (FieldInfo field : table.getFields()) {
                    if (seen.add(field.getName().toLowerCase())) {
                        fields.add(field.getName());
                        columns.add(new FieldInfo(field.getName(), field.getSqlType(), field.getSize()));
                    }
                }
            } else {
                String label = item.getDescription() != null ? item.getDescription() : item.getName();
                if (seen.add(label.toLowerCase())) {
                    FieldInfo field = table.getField(item.getName());
                    fields.add(item.getName());
                    columns.add(field == null ? new FieldInfo(label, Types.VARCHAR, 0)
                            : new FieldInfo(label, field.getSqlType(), field.getSize()));
                }
            }
        }
        Vector<Vector> data = new Vector<>();
        try {
            for (CustomFieldValue row : rows) {
                Vector<Object> values = new Vector<>();
                for (int i = 0; i < fields.size(); i++) {
                    String text = row.get(fields.get(i));
                    int type = columns.get(i).getSqlType();
                    values.add(text == null || type == Types.VARCHAR ? text
                            : ConverterFactory.create(type).convert(text, type, -1));
                }
                data.add(values);
            }
            // A column whose metadata gives no size is as wide as its name and its longest value.
            for (int i = 0; i < columns.size(); i++) {
                FieldInfo column = columns.get(i);
                if (column.getSize() <= 0) {
                    int size = column.getName().length();
                    for (CustomFieldValue row : rows) {
                        String text = row.get(fields.get(i));
                        size = Math.max(size, text == null ? 0 : text.length());
                    }
                    columns.set(i, new FieldInfo(column.getName(), column.getSqlType(), size));
                }
            }
            CachedValueResultSet rowSet = new CachedValueResultSet(connection, columns.toArray(new FieldInfo[0]), data);
            rowSet.load();
            return rowSet;
        } catch (Exception e) {
            throw ErrorFactory.wrap(e);
        }
    }

    /**
     * Parses the SQL with the given parameter values and runs an INSERT, UPDATE or DELETE as the
     * connector's write operation (ProcedureContext.write); the update count is the @affectedrows of
     * the operation's first row. A read-only connection (Readonly=true) refuses the write.
     */
    protected int runUpdate(String sql, Object[] parameters) throws SQLException {
        checkOpen();
        closeResultSet();
        updateCount = -1;
        QueryStatement statement = SqlParser.parse(sql, parameters);
        StatementInfo info = StatementInfo.classify(sql, statement);
        checkWrite(info.getType());
        CustomFieldValue[] rows = ProcedureContext.write(connection, info.getStatement());
        updateCount = rows.length == 0 ? 0 : LookupUtils.toInt(rows[0].get("@affectedrows"), 0);
        return updateCount;
    }

    /**
     * Runs a statement for each parameter set. Where BulkOperationProvider allows the table the bulk
     * form of the statement (BULK_INSERT, BULK_UPDATE, BULK_DELETE), it runs once for all of them:
     * their rows go into a temporary table of the connection's session (TABLE#TEMP, a column per
     * bulk column) that the operation sends as bulk requests, up to 100 records a request; with
     * BatchSize set, each BatchSize rows go as a bulk operation of their own. A count of 1 for each
     * result written. Otherwise, and for an UPDATE or DELETE not keyed by one column = value, the
     * statement runs once per set. A refused row fails the batch with a BatchUpdateException holding
     * the counts of the rows before it.
     */
    protected int[] runBatch(String sql, List<Object[]> sets) throws SQLException {
        checkOpen();
        closeResultSet();
        updateCount = -1;
        QueryStatement statement = SqlParser.parse(sql, sets.get(0));
        StatementInfo info = StatementInfo.classify(sql, statement);
        checkWrite(info.getType());
        SortList<AbstractNamedElement> columns = bulkColumns(statement);
        String[] allowed = new BulkOperationProvider().getOperations(null, null, statement.getTableName());
        if (columns == null || !Arrays.asList(allowed).contains("BULK_" + info.getType())) {
            int[] counts = new int[sets.size()];
            for (int i = 0; i < sets.size(); i++) {
                try {
                    counts[i] = runUpdate(sql, sets.get(i));
                } catch (SQLException e) {
                    throw new BatchUpdateException(e.getMessage(), e.getSQLState(), e.getErrorCode(), Arrays.copyOf(counts, i), e);
                }
            }
            return counts;
        }
        String[] names = new String[columns.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = columns.get(i).getName();
        }
        statement.setColumns(columns);
        // BatchSize rows go in each bulk operation; 0 sends the whole batch as one
        int batchSize = LookupUtils.toInt(connection.get("BatchSize"), 0);
        int chunk = batchSize > 0 ? batchSize : sets.size();
        int written = 0;
        for (int from = 0; from < sets.size(); from += chunk) {
            ResultTable rows = new ResultTable(names);
            for (Object[] set : sets.subList(from, Math.min(sets.size(), from + chunk))) {
                SortList<AbstractNamedElement> row = bulkColumns(SqlParser.parse(sql, set));
                String[] values = new String[names.length];
                for (int i = 0; i < names.length; i++) {
                    FieldRef value = row.get(i).getExpression().getValue();
                    values[i] = value.getValueType() == DataType.NULL ? null : value.asString("");
                }
                rows.addRow(values);
            }
            String temp = statement.getTableName() + "#TEMP";
            connection.getSession().putTable(temp, rows);
            statement.setBulkSource(temp);
            try {
                ProcedureContext.write(connection, statement);
            } catch (SQLException e) {
                // the records before the refused one are written: the last bulk results hold them
                int[] counts = new int[written + connection.getSession().openTable(IntacctSession.LAST_RESULT_TABLE).getRowCount()];
                Arrays.fill(counts, 1);
                throw new BatchUpdateException(e.getMessage(), e.getSQLState(), e.getErrorCode(), counts, e);
            }
            written += connection.getSession().openTable(IntacctSession.LAST_RESULT_TABLE).getRowCount();
        }
        int[] counts = new int[written];
        Arrays.fill(counts, 1);
        return counts;
    }

    /**
     * The columns of one row of a bulk statement, each with its value as expression: an INSERT's
     * columns, an UPDATE's SET items and the key of its WHERE, a DELETE's key; null when the WHERE is
     * not one column = value.
     */
    private static SortList<AbstractNamedElement> bulkColumns(QueryStatement statement) {
        SortList<AbstractNamedElement> columns = new SortList<>();
        if (statement.getMode() != QueryMode.DELETE) {
            columns.addAll(statement.getColumns());
        }
        if (statement.getMode() != QueryMode.INSERT) {
            Criterion where = statement.getWhere();
            if (!(where instanceof Comparison) || ((Comparison) where).getOperator() != ComparisonOperator.EQUAL
                    || !(((Comparison) where).getLeft() instanceof ColumnRef) || !(((Comparison) where).getRight() instanceof Literal)) {
                return null;
            }
            columns.add(new ColumnRef(((ColumnRef) ((Comparison) where).getLeft()).getName(), ((Comparison) where).getRight()));
        }
        return columns;
    }

    /** Only INSERT, UPDATE and DELETE write, and only on a connection that is not read-only. */
    protected void checkWrite(QueryType type) throws SQLException {
        if (type != QueryType.INSERT && type != QueryType.UPDATE && type != QueryType.DELETE) {
            throw ErrorFactory.create(393220, ErrorCategory.SQL, "'{0}' statement is not supported.", type.toString());
        }
        if (connection.isReadOnly()) {
            throw ErrorFactory.create(393220, ErrorCategory.SQL,
                    "'{0}' statement is not supported: the connection is read-only (Readonly=true).", type.toString());
        }
    }

    /** Whether the SQL gives rows: a procedure call, a SELECT or a GETDELETED. */
    static boolean givesRows(String sql) throws SQLException {
        if (ProcedureCall.isCall(sql)) {
            return true;
        }
        QueryStatement statement = SqlParser.parse(sql);
        return statement.getMode() == QueryMode.GETDELETED || StatementInfo.classify(sql, statement).getType() == QueryType.SELECT;
    }

    private void closeResultSet() throws SQLException {
        if (resultSet != null) {
            resultSet.close();
            resultSet = null;
        }
    }

    @Override
    public ResultSet executeQuery(String sql) throws SQLException {
        return runQuery(sql, new Object[0]);
    }

    @Override
    public boolean execute(String sql) throws SQLException {
        if (!givesRows(sql)) {
            runUpdate(sql, null);
            return false;
        }
        runQuery(sql, new Object[0]);
        return true;
    }

    @Override
    public int executeUpdate(String sql) throws SQLException {
        return runUpdate(sql, null);
    }

    @Override
    public ResultSet getResultSet() throws SQLException {
        checkOpen();
        return resultSet;
    }

    @Override
    public int getUpdateCount() throws SQLException {
        checkOpen();
        return updateCount;
    }

    @Override
    public boolean getMoreResults() throws SQLException {
        checkOpen();
        closeResultSet();
        updateCount = -1;
        return false;
    }

    @Override
    public void close() throws SQLException {
        if (!closed) {
            closeResultSet();
            closed = true;
        }
    }

    @Override
    public boolean isClosed() throws SQLException {
        return closed;
    }

    @Override
    public Connection getConnection() throws SQLException {
        checkOpen();
        return connection;
    }

    @Override
    public int getMaxRows() throws SQLException {
        return maxRows;
    }

    @Override
    public void setMaxRows(int max) throws SQLException {
        if (max < 0) {
            throw ErrorFactory.create(ErrorCategory.SQL, "The max rows must not be negative.");
        }
        this.maxRows = max;
    }

    @Override
    public int getFetchSize() throws SQLException {
        return fetchSize;
    }

    @Override
    public void setFetchSize(int rows) throws SQLException {
        this.fetchSize = rows;
    }

    @Override
    public int getQueryTimeout() throws SQLException {
        return queryTimeout;
    }

    @Override
    public void setQueryTimeout(int seconds) throws SQLException {
        this.queryTimeout = seconds;
    }

    @Override
    public void setEscapeProcessing(boolean enable) throws SQLException {
        checkOpen();
    }

    @Override
    public int getFetchDirection() throws SQLException {
        return ResultSet.FETCH_FORWARD;
    }

    @Override
    public void setFetchDirection(int direction) throws SQLException {
        if (direction != ResultSet.FETCH_FORWARD) {
            throw new SQLFeatureNotSupportedException("Only FETCH_FORWARD is supported");
        }
    }

    @Override
    public int getResultSetConcurrency() throws SQLException {
        return ResultSet.CONCUR_READ_ONLY;
    }

    @Override
    public int getResultSetType() throws SQLException {
        return ResultSet.TYPE_FORWARD_ONLY;
    }

    @Override
    public int getResultSetHoldability() throws SQLException {
        return ResultSet.CLOSE_CURSORS_AT_COMMIT;
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        checkOpen();
        return null;
    }

    @Override
    public void clearWarnings() throws SQLException {
        checkOpen();
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        throw new SQLException("Not a wrapper for " + iface.getName());
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this);
    }

    @Override
    public int getMaxFieldSize() throws SQLException {
        throw new SQLFeatureNotSupportedException("getMaxFieldSize is not supported");
    }

    @Override
    public void setMaxFieldSize(int max) throws SQLException {
        throw new SQLFeatureNotSupportedException("setMaxFieldSize is not supported");
    }

    @Override
    public void cancel() throws SQLException {
        throw new SQLFeatureNotSupportedException("cancel is not supported");
    }

    @Override
    public void setCursorName(String name) throws SQLException {
        throw new SQLFeatureNotSupportedException("setCursorName is not supported");
    }

    @Override
    public void addBatch(String sql) throws SQLException {
        throw new SQLFeatureNotSupportedException("addBatch is not supported");
    }

    @Override
    public void clearBatch() throws SQLException {
        throw new SQLFeatureNotSupportedException("clearBatch is not supported");
    }

    @Override
    public int[] executeBatch() throws SQLException {
        throw new SQLFeatureNotSupportedException("executeBatch is not supported");
    }

    @Override
    public boolean getMoreResults(int current) throws SQLException {
        throw new SQLFeatureNotSupportedException("getMoreResults is not supported");
    }

    @Override
    public java.sql.ResultSet getGeneratedKeys() throws SQLException {
        throw new SQLFeatureNotSupportedException("getGeneratedKeys is not supported");
    }

    @Override
    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
        throw new SQLFeatureNotSupportedException("executeUpdate is not supported");
    }

    @Override
    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
        throw new SQLFeatureNotSupportedException("executeUpdate is not supported");
    }

    @Override
    public int executeUpdate(String sql, String[] columnNames) throws SQLException {
        throw new SQLFeatureNotSupportedException("executeUpdate is not supported");
    }

    @Override
    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
        throw new SQLFeatureNotSupportedException("execute is not supported");
    }

    @Override
    public boolean execute(String sql, int[] columnIndexes) throws SQLException {
        throw new SQLFeatureNotSupportedException("execute is not supported");
    }

    @Override
    public boolean execute(String sql, String[] columnNames) throws SQLException {
        throw new SQLFeatureNotSupportedException("execute is not supported");
    }

    @Override
    public void setPoolable(boolean poolable) throws SQLException {
        throw new SQLFeatureNotSupportedException("setPoolable is not supported");
    }

    @Override
    public boolean isPoolable() throws SQLException {
        throw new SQLFeatureNotSupportedException("isPoolable is not supported");
    }

    @Override
    public void closeOnCompletion() throws SQLException {
        throw new SQLFeatureNotSupportedException("closeOnCompletion is not supported");
    }

    @Override
    public boolean isCloseOnCompletion() throws SQLException {
        throw new SQLFeatureNotSupportedException("isCloseOnCompletion is not supported");
    }
}
