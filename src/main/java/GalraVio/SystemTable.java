package GalraVio;

import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * A table of the driver's own data (sys_tables, sys_tablecolumns, ...): its columns, set by
 * initialize, and its rows, built by getRows from what the driver holds (attach gives the driver)
 * for a query on the table. Filters are read from the query's WHERE (column = 'value' or
 * column LIKE 'pattern') or from the script parameters.
 */
abstract class SystemTable {

    /** A column filter: lookupValue is the exact value to ask for, null when value is a pattern or absent. */
    public static class ColumnFilter {
        public String lookupValue;
        public String value;
    }

    private final String name;
    protected FieldInfo[] columns;
    protected SysTableDriver driver;

    protected SystemTable(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public FieldInfo[] getColumns() {
        return columns;
    }

    public void attach(SysTableDriver driver) {
        this.driver = driver;
    }

    /**
     * Sets the columns; subclasses set theirs and then call this.
     */
    public void initialize() throws Exception {
        if (columns == null) {
            columns = new FieldInfo[0];
        }
    }

    public abstract List<CustomFieldValue> getRows(ConnectionContext context, SubqueryQuery query,
            ScriptParameters script) throws Exception;

    protected FieldInfo createColumn(int index, String name, int size) {
        return new FieldInfo(name, Types.VARCHAR, size);
    }

    protected FieldInfo createNumericColumn(int index, String name) {
        return new FieldInfo(name, Types.INTEGER, 10);
    }

    protected FieldInfo createBooleanColumn(int index, String name) {
        return new FieldInfo(name, Types.BOOLEAN, 5);
    }

    /**
     * The value the query or the script gives the column: the script's value, else the literal a
     * WHERE compares the column with by = or LIKE; null when neither does.
     */
    protected String getFilterText(SubqueryQuery query, String column, ScriptParameters script) {
        if (script != null && script.get(column) != null) {
            return script.get(column);
        }
        return query == null ? null : findValue(query.getWhere(), column);
    }

    private static String findValue(Criterion criterion, String column) {
        if (criterion instanceof CompoundCriterion && ((CompoundCriterion) criterion).getOperator() == LogicalOperator.And) {
            String value = findValue(((CompoundCriterion) criterion).getLeft(), column);
            return value != null ? value : findValue(((CompoundCriterion) criterion).getRight(), column);
        }
        if (criterion instanceof Comparison) {
            Comparison c = (Comparison) criterion;
            if ((c.getOperator() == ComparisonOperator.EQUAL || c.getOperator() == ComparisonOperator.LIKE)
                    && c.getLeft() instanceof ColumnRef && c.getRight() instanceof Literal
                    && ((ColumnRef) c.getLeft()).getColumnName().equalsIgnoreCase(column)) {
                return c.getRight().getFieldRef().asString(null);
            }
        }
        return null;
    }

    /**
     * The filter of the column: a value without % or _ is looked up as it is; a pattern is only
     * matched (LookupUtils.matches) against what is listed.
     */
    protected ColumnFilter getFilter(SubqueryQuery query, String column, ScriptParameters script) {
        ColumnFilter filter = new ColumnFilter();
        filter.value = getFilterText(query, column, script);
        if (filter.value != null && filter.value.indexOf('%') < 0 && filter.value.indexOf('_') < 0) {
            filter.lookupValue = filter.value;
        }
        return filter;
    }

    /** The tables the WHERE's TableName lets through: the one it names, or those of the driver it matches. */
    protected List<String> tablesOf(SubqueryQuery query, ScriptParameters script) throws ConversionException {
        ColumnFilter table = getFilter(query, "TableName", script);
        List<String> names = new ArrayList<>();
        for (String name : table.lookupValue != null ? new String[] {table.lookupValue} : driver.getTables()) {
            if (accepts(table, name)) {
                names.add(name);
            }
        }
        return names;
    }

    /** True when the filter lets the value through (no filter, or the value matches it). */
    protected static boolean accepts(ColumnFilter filter, String value) {
        return filter.value == null || (value != null && LookupUtils.matches(filter.value, value));
    }

    /**
     * Whether an error from the driver's metadata should fail the query rather than give no rows:
     * only when the ReportMetadataExceptions property says "All".
     */
    protected boolean shouldRethrow(ConnectionContext context, Exception error) {
        return driver != null && LookupUtils.equalsIgnoreCase("All", driver.getConnection().get("ReportMetadataExceptions"));
    }

    /**
     * The columns of a listed table; a table whose columns can't be read (a document view) has
     * none here, unless shouldRethrow says the error is to be reported.
     */
    protected FieldInfo[] columnsOf(ConnectionContext context, String table) throws Exception {
        try {
            return driver.getColumns(table);
        } catch (Exception e) {
            if (shouldRethrow(context, e)) {
                throw e;
            }
            return new FieldInfo[0];
        }
    }

    /** Extra columns of this table; the driver defines none. */
    protected ColumnExtension[] getExtensions(ConnectionContext context) {
        return new ColumnExtension[0];
    }

    protected FieldInfo[] mergeColumns(FieldInfo[] columns, ColumnExtension[] extensions) {
        FieldInfo[] all = new FieldInfo[columns.length + extensions.length];
        System.arraycopy(columns, 0, all, 0, columns.length);
        for (int i = 0; i < extensions.length; i++) {
            all[columns.length + i] = extensions[i].getColumn();
        }
        return all;
    }

    /** Column positions by lower-case column name. */
    protected HashMap<String, Integer> indexColumns(FieldInfo[] columns) {
        HashMap<String, Integer> index = new HashMap<>();
        for (int i = 0; i < columns.length; i++) {
            index.put(columns[i].getName().toLowerCase(), i);
        }
        return index;
    }

    /** Fills the extension columns (after this table's own) from the key's attributes. */
    protected void fillExtensions(ColumnExtension[] extensions, Vector<String> row, ForeignKeyInfo key) {
        for (int i = 0; i < extensions.length; i++) {
            row.set(columns.length + i, key.getAttribute(extensions[i].getName()));
        }
    }

    /** A row of this table from its values in column order. */
    protected CustomFieldValue row(Object... values) {
        Vector<String> cells = new Vector<>(columns.length);
        cells.setSize(columns.length);
        for (int i = 0; i < values.length && i < columns.length; i++) {
            cells.set(i, values[i] == null ? null : values[i].toString());
        }
        return new RowUpdateSink(new SourceRecord("", new MemoryVectorMapSource(false, indexColumns(columns), cells, null)), true);
    }

    protected static List<CustomFieldValue> rows() {
        return new ArrayList<>();
    }

    /**
     * Runs a SELECT on a system table of the connection: the table's rows (with the script's
     * input values), the WHERE, ORDER BY, OFFSET and LIMIT applied to them, and the select list
     * (* or the table's columns by name, with their aliases).
     */
    static CachedValueResultSet query(SageIntacctConnection connection, SelectQuery select, ScriptParameters script)
            throws SQLException {
        try {
            SysTableDriver driver = SysTableDriver.of(connection);
            TableRef source = select.getSource();
            SystemTable table = new SysTableFactory().create(source.getCatalog(), source.getSchema(), source.getName(), driver);
            FieldList fields = new FieldList();
            for (FieldInfo column : table.getColumns()) {
                fields.add(column);
            }
            EvalContext ctx = new EvalContext(connection, null);
            ExpressionFactory factory = new ExpressionFactory(ctx, fields);
            SqlExpression where = select.getWhere() == null ? null : factory.build(select.getWhere());
            List<MapRow> rows = new ArrayList<>();
            for (CustomFieldValue record : table.getRows(driver, select, script)) {
                MapRow row = new MapRow();
                for (FieldInfo column : table.getColumns()) {
                    row.put(column.getName(), typed(column, record.get(column.getName())));
                }
                if (where == null || Boolean.TRUE.equals(where.evaluate(ctx, row))) {
                    rows.add(row);
                }
            }
            for (int k = select.getOrderBy().size() - 1; k >= 0; k--) {
                SortItem item = select.getOrderBy().get(k);
                SqlExpression key = factory.build(item.getCriterion());
                Comparator<MapRow> order = Comparator.comparing(r -> {
                    try {
                        return (Comparable) key.evaluate(ctx, r);
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }, Comparator.nullsFirst(Comparator.naturalOrder()));
                rows.sort(item.getDirection() == SortDirection.Desc ? order.reversed() : order);
            }
            int from = Math.min(Math.max(select.getOffset(), 0), rows.size());
            int to = select.getLimit() >= 0 ? Math.min(rows.size(), from + select.getLimit()) : rows.size();
            rows = rows.subList(from, to);

            List<FieldInfo> columns = new ArrayList<>();
            List<SqlExpression> nodes = new ArrayList<>();
            for (AbstractNamedElement item : select.getColumns()) {
                if (item instanceof AllFieldsMarker) {
                    for (FieldInfo column : table.getColumns()) {
                        columns.add(column);
                        nodes.add(factory.build(new ColumnRef(column.getName())));
                    }
                    continue;
                }
                SqlExpression node = factory.build(item);
                TypeInfo type = node.getType(ctx);
                columns.add(new FieldInfo(item.getDescription() != null ? item.getDescription() : item.getName(),
                        type.type, type.precision));
                nodes.add(node);
            }
            java.util.Vector<java.util.Vector> data = new java.util.Vector<>();
            for (MapRow row : rows) {
                java.util.Vector<Object> values = new java.util.Vector<>();
                for (SqlExpression node : nodes) {
                    values.add(node.evaluate(ctx, row));
                }
                data.add(values);
            }
            CachedValueResultSet rowSet = new CachedValueResultSet(connection, columns.toArray(new FieldInfo[0]), data);
            rowSet.load();
            return rowSet;
        } catch (SQLException e) {
            throw e;
        } catch (Exception e) {
            throw ErrorFactory.wrap(e);
        }
    }

    private static Object typed(FieldInfo column, String text) {
        if (text == null) {
            return null;
        }
        switch (column.getSqlType()) {
            case Types.INTEGER:
                return Integer.valueOf(text);
            case Types.BOOLEAN:
                return Boolean.valueOf(text);
            default:
                return text;
        }
    }
}
