package GalraVio;

/**
 * A parsed SQL statement. The statement is also the "query" object that the connector operations
 * read from their ProcedureContext: getStatement and getMainStatement give the statement to run
 * (the statement itself), getMode says what it asks for, and getSelectClause, getInsertClause and
 * getUpdateClause give it as the statement kind they name, or null.
 */
public abstract class QueryStatement implements Cloneable, QueryTree {

    private final QueryMode mode;
    private TableRef table;
    private SortList<AbstractNamedElement> columns = new SortList<>();
    private Criterion where;
    private boolean processed;

    protected QueryStatement(QueryMode mode, TableRef table) {
        this.mode = mode;
        this.table = table;
    }

    public QueryStatement getStatement() {
        return this;
    }

    public QueryStatement getMainStatement() {
        return this;
    }

    public QueryMode getMode() {
        return mode;
    }

    /**
     * True once an operation has built its request from this statement; a later operation on the
     * same statement leaves it alone.
     */
    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    /**
     * The table the statement reads (FROM) or writes (INTO, UPDATE, DELETE FROM).
     */
    public TableRef getTableRef() {
        return table;
    }

    public TableRef getSource() {
        return table;
    }

    public TableRef getTarget() {
        return table;
    }

    protected void setTable(TableRef table) {
        this.table = table;
    }

    public String getTableName() {
        return table == null ? null : table.getName();
    }

    /**
     * The table as written in the statement, without alias.
     */
    public String getTableText() {
        return table == null ? null : table.getQualifiedName();
    }

    /**
     * The table as a catalog.schema.name reference, null when the statement names no table.
     */
    public TableReference getTableReference() {
        return table == null ? null : TableReference.of(table.getCatalog(), table.getSchema(), table.getName());
    }

    /**
     * The name of the object the statement queries: its table name.
     */
    public String getQueryName() {
        return getTableName();
    }

    /**
     * The select list of a SELECT, the SET list of an UPDATE, the column list of an INSERT.
     */
    public SortList<AbstractNamedElement> getColumns() {
        return columns;
    }

    public void setColumns(SortList<AbstractNamedElement> columns) {
        this.columns = columns;
    }

    /**
     * The WHERE condition, null without a WHERE clause.
     */
    public Criterion getWhere() {
        return where;
    }

    public void setWhere(Criterion where) {
        this.where = where;
    }

    /**
     * The LIMIT row count, -1 when the statement has no LIMIT.
     */
    public int getLimit() {
        return -1;
    }

    public SelectQuery getSelectClause() {
        return this instanceof SelectQuery ? (SelectQuery) this : null;
    }

    /** A list of named items of a statement: the column-value pairs of VALUES or SET. */
    public static final class Clause {
        private final SortList<AbstractNamedElement> items;

        Clause(SortList<AbstractNamedElement> items) {
            this.items = items;
        }

        public SortList<AbstractNamedElement> getItems() {
            return items;
        }
    }

    public QueryMode getQueryMode() {
        return getMode();
    }

    public InsertStatement getInsert() {
        return getInsertClause();
    }

    public UpsertStatement getUpsert() {
        return this instanceof UpsertStatement ? (UpsertStatement) this : null;
    }

    public UpdateQuery getUpdate() {
        return getUpdateClause();
    }

    public DeleteStatement getDelete() {
        return this instanceof DeleteStatement ? (DeleteStatement) this : null;
    }

    /** The table the statement writes to. */
    public TableRef getTable() {
        return getTarget();
    }

    /** VALUES as named items: each value as the expression of a column named like its column. */
    public Clause getValuesClause() {
        SortList<AbstractNamedElement> items = new SortList<AbstractNamedElement>();
        SortList<Criterion> values = this instanceof InsertStatement ? ((InsertStatement) this).getValues() : null;
        for (int i = 0; i < getColumns().size(); i++) {
            Criterion value = values != null && i < values.size() ? values.get(i) : null;
            items.add(new ColumnRef(getColumns().get(i).getName(), value));
        }
        return new Clause(items);
    }

    /** The SET items (columns with their value as expression). */
    public Clause getExpressionClause() {
        return new Clause(getColumns());
    }

    public InsertStatement getInsertClause() {
        return this instanceof InsertStatement ? (InsertStatement) this : null;
    }

    public UpdateQuery getUpdateClause() {
        return this instanceof UpdateQuery ? (UpdateQuery) this : null;
    }

    private String bulkSource;

    /**
     * The temporary table a bulk statement takes its rows from (one row per parameter set of a
     * batch), or null for a statement of one row.
     */
    public String getBulkSource() {
        return bulkSource;
    }

    public void setBulkSource(String table) {
        this.bulkSource = table;
    }

    @Override
    public QueryStatement clone() {
        try {
            QueryStatement copy = (QueryStatement) super.clone();
            copy.columns = new SortList<>();
            for (AbstractNamedElement column : columns) {
                copy.columns.add((AbstractNamedElement) column.clone());
            }
            copy.where = where == null ? null : where.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
