package GalraVio;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The context an operation or a response step runs in: its input row, the named objects it shares
 * with the steps it starts ("connection", "query", "columnsMap", ...), the output row it is filling
 * and the rows it has pushed. Names are matched without case.
 *
 * A step started by execute/sendRequest runs in a child context whose input is the given row and
 * whose objects fall back to this one's; each row the child pushes becomes this context's current
 * row and goes to the listener (which pushes it on), or is returned when there is no listener.
 */
public class ProcedureContext {

    private final ProcedureContext parent;
    private final CustomFieldValue input;
    private final Hashtable<String, Object> objects = new Hashtable<String, Object>();
    private final CustomFieldValue operation = new CustomFieldValue();
    private CustomFieldValue current = new CustomFieldValue();
    private final ArrayList<CustomFieldValue> pushed = new ArrayList<CustomFieldValue>();
    private StatementProvider listener;

    /** A top-level context for the operation opName, with the given inputs. */
    public ProcedureContext(String opName, CustomFieldValue input) {
        this((ProcedureContext) null, input);
        operation.set("operation", opName);
    }

    private ProcedureContext(ProcedureContext parent, CustomFieldValue input) {
        this.parent = parent;
        this.input = input == null ? new CustomFieldValue() : input;
    }

    /** Runs the operation step in a new top-level context with the given inputs and objects; returns its rows. */
    public static CustomFieldValue[] run(String opName, Processor step, CustomFieldValue input,
            Hashtable<String, Object> objects) throws ConversionException {
        ProcedureContext context = new ProcedureContext(opName, input);
        for (String name : objects.keySet()) {
            context.setObject(name, objects.get(name));
        }
        step.process(context);
        return context.getPushedRows();
    }

    /**
     * A new instance of the operation ConnectorRegistry registers under OPS.name (name in any case,
     * e.g. SELECT for intacctadoSelect).
     */
    public static Processor operation(String name) throws ConversionException {
        Class type = ConnectorRegistry.operationRegistry.get("RSSBUS.INTACCTADOOPS." + name.toUpperCase());
        if (type == null) {
            throw ErrorFactory.create(393220, ErrorCategory.SQL, "The operation '{0}' is not supported.", name);
        }
        try {
            return (Processor) type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw ErrorFactory.wrap(e);
        }
    }

    /**
     * Runs the SELECT operation (EntityQuery; ConnectorRegistry's OPS.SELECT) for the statement on the
     * connection, page after page while the last row names a next page (rows@next), and returns the
     * rows of all pages.
     */
    /** Whether select answers the table by an operation of its own, which reads the WHERE itself, not by SELECT. */
    static boolean hasOwnOperation(Object connection, String table) throws ConversionException {
        return LookupUtils.equalsIgnoreCase(table, "AccountBalance") || LookupUtils.startsWith(table, "TrialBalances", true)
                || LookupUtils.equalsIgnoreCase(table, "CompanyPreferences") || LookupUtils.equalsIgnoreCase(table, "AccountBalanceReport")
                || ConfigParser.reportSchema(connection, table) != null;
    }

    public static CustomFieldValue[] select(Object connection, QueryStatement query) throws ConversionException {
        // The AccountBalance table is answered by the account-balances operation (GETACCOUNTBALANCES).
        if (query.getStatement() != null && LookupUtils.equalsIgnoreCase(query.getStatement().getTableName(), "AccountBalance")) {
            Hashtable<String, Object> objects = new Hashtable<String, Object>();
            objects.put("connection", connection);
            objects.put("query", query);
            return run("intacctadoGetAccountBalances", operation("GETACCOUNTBALANCES"), new CustomFieldValue(), objects);
        }
        // The trial balances tables are answered by GETTRIALBALANCES (TrialBalancesOperation).
        if (query.getStatement() != null && LookupUtils.startsWith(query.getStatement().getTableName(), "TrialBalances", true)) {
            Hashtable<String, Object> objects = new Hashtable<String, Object>();
            objects.put("connection", connection);
            objects.put("query", query);
            return run("intacctadoGetTrialBalances", operation("GETTRIALBALANCES"), new CustomFieldValue(), objects);
        }
        // The CompanyPreferences table is answered by get_companyprefs (GETCOMPANYPREFERENCES).
        if (query.getStatement() != null && LookupUtils.equalsIgnoreCase(query.getStatement().getTableName(), "CompanyPreferences")) {
            Hashtable<String, Object> objects = new Hashtable<String, Object>();
            objects.put("connection", connection);
            objects.put("query", query);
            return run("intacctadoGetCompanyPreferences", operation("GETCOMPANYPREFERENCES"), new CustomFieldValue(), objects);
        }
        // The UserDateTimePreferences table is answered by the signed-in user's preferences (GETUSERDATETIMEPREFERENCES).
        if (query.getStatement() != null && LookupUtils.equalsIgnoreCase(query.getStatement().getTableName(), "UserDateTimePreferences")) {
            Hashtable<String, Object> objects = new Hashtable<String, Object>();
            objects.put("connection", connection);
            objects.put("query", query);
            return run("intacctadoGetUserDateTimePreferences", operation("GETUSERDATETIMEPREFERENCES"), new CustomFieldValue(), objects);
        }
        // A custom report's table (its schema in Location) is answered by EXECUTECUSTOMREPORT with the
        // inputs its GET script sets (ReportName, ReportObject, InteractiveType); the report's arguments
        // are the WHERE's values of its input columns.
        Element report = query.getStatement() == null ? null : ConfigParser.reportSchema(connection, query.getStatement().getTableName());
        if (report != null) {
            // the report reads its arguments from the WHERE by the inputs' internal names (OBJECT.FIELD)
            QueryStatement arguments = query.clone();
            for (FieldInfo column : ConfigParser.getEntityFields((StringSource) connection, null, null, query.getTableName()).getFields()) {
                String value = ConfigParser.getCriterionValue(query.getWhere(), column.getName());
                if (value != null && LookupUtils.parseBoolean(column.getAttribute("ispseudocolumn"), false)) {
                    arguments.setWhere(new CompoundCriterion(arguments.getWhere(), LogicalOperator.And, new Comparison(
                            new ColumnRef(column.getAttribute("other:internalname")), ComparisonOperator.EQUAL, new Literal(DataType.STRING, value))));
                }
            }
            Hashtable<String, Object> objects = new Hashtable<String, Object>();
            objects.put("connection", connection);
            objects.put("query", arguments);
            CustomFieldValue input = new CustomFieldValue();
            NodeList sets = report.getElementsByTagName("api:set");
            for (int i = 0; i < sets.getLength(); i++) {
                input.set(((Element) sets.item(i)).getAttribute("attr"), ((Element) sets.item(i)).getAttribute("value"));
            }
            return pages("intacctadoExecuteCustomReport", "EXECUTECUSTOMREPORT", input, objects).toArray(new CustomFieldValue[0]);
        }
        // The AccountBalanceReport table is the by-dimensions report (GETACCOUNTBALANCEREPORT): its
        // inputs are the table's columns the WHERE sets (StartDate, EndDate, SynchronousReportMode, ...).
        if (query.getStatement() != null && LookupUtils.equalsIgnoreCase(query.getStatement().getTableName(), "AccountBalanceReport")) {
            Hashtable<String, Object> objects = new Hashtable<String, Object>();
            objects.put("connection", connection);
            objects.put("query", query);
            CustomFieldValue input = new CustomFieldValue();
            for (FieldInfo column : ConfigParser.getEntityFields((StringSource) connection, null, null, "AccountBalanceReport").getFields()) {
                String value = ConfigParser.getCriterionValue(query.getStatement().getWhere(), column.getName());
                if (value != null) {
                    input.set(column.getName(), value);
                }
            }
            return run("intacctadoGetAccountBalanceReport", operation("GETACCOUNTBALANCEREPORT"), input, objects);
        }
        // The legacy readByQuery has no ORDER BY: with one, the rows the filter gives are sorted here
        // and the LIMIT comes after. OFFSET is done here in both modes (the pages after the first are
        // asked for by the count of rows read, which leaves the offset out), the LIMIT widened by it.
        SelectQuery clientSide = null;
        boolean sortHere = false;
        boolean legacy = !(connection instanceof StringSource) || ((StringSource) connection).getBoolean("UseLegacy", true);
        if (query instanceof SelectQuery) {
            SelectQuery select = (SelectQuery) query;
            sortHere = legacy && select.getOrderBy() != null && !select.getOrderBy().isEmpty();
            if (sortHere || select.getOffset() > 0) {
                clientSide = select;
                SelectQuery pushed = select.clone();
                pushed.setLimit(sortHere || select.getLimit() < 0 ? -1 : select.getLimit() + Math.max(0, select.getOffset()));
                pushed.setOffset(-1);
                if (sortHere) {
                    // the sort columns are read too, when the select list leaves them out
                    boolean all = false;
                    for (AbstractNamedElement column : pushed.getColumns()) {
                        all |= column instanceof AllFieldsMarker;
                    }
                    for (SortItem item : select.getOrderBy()) {
                        boolean listed = all;
                        for (AbstractNamedElement column : pushed.getColumns()) {
                            listed |= column.matches(item.getColumnName());
                        }
                        if (!listed) {
                            pushed.getColumns().add(new ColumnRef(item.getColumnName()));
                        }
                    }
                }
                query = pushed;
            }
        }
        Hashtable<String, Object> objects = new Hashtable<String, Object>();
        objects.put("connection", connection);
        objects.put("query", query);
        ArrayList<CustomFieldValue> all = pages("intacctadoSelect", "SELECT", new CustomFieldValue(), objects);
        if (clientSide != null) {
            final SortList<SortItem> order = clientSide.getOrderBy();
            if (sortHere) {
                all.sort((a, b) -> {
                    for (SortItem item : order) {
                        int c = compareValues(a.get(item.getColumnName()), b.get(item.getColumnName()));
                        if (c != 0) {
                            return item.getDirection() == SortDirection.Desc ? -c : c;
                        }
                    }
                    return 0;
                });
            }
            int from = Math.min(all.size(), Math.max(0, clientSide.getOffset()));
            int to = clientSide.getLimit() >= 0 ? Math.min(all.size(), from + clientSide.getLimit()) : all.size();
            return all.subList(from, to).toArray(new CustomFieldValue[0]);
        }
        return all.toArray(new CustomFieldValue[0]);
    }

    /**
     * Runs the operation ConnectorRegistry registers under OPS.name (as opName) with the inputs and
     * objects, page after page while the last row names a next page (rows@next), and returns the rows
     * of all pages.
     */
    private static ArrayList<CustomFieldValue> pages(String opName, String name, CustomFieldValue inputs,
            Hashtable<String, Object> objects) throws ConversionException {
        ArrayList<CustomFieldValue> all = new ArrayList<CustomFieldValue>();
        String next = null;
        while (true) {
            CustomFieldValue input = new CustomFieldValue();
            LookupUtils.copyValues(inputs, input, false);
            if (next != null) {
                input.set("rows@next", next);
            }
            CustomFieldValue[] rows = run(opName, operation(name), input, objects);
            for (CustomFieldValue row : rows) {
                all.add(row);
            }
            String following = rows.length == 0 ? null : rows[rows.length - 1].get("rows@next");
            if (LookupUtils.isEmpty(following) || following.equals(next)) {
                break;
            }
            next = following;
        }
        return all;
    }

    /**
     * Runs GETDELETED (GetDeletedOperation; a GETDELETED FROM table [WHERE ...] statement) on the
     * connection, page after page: a row per deleted record of the table, with its key.
     */
    public static CustomFieldValue[] getDeleted(Object connection, QueryStatement statement) throws ConversionException {
        Hashtable<String, Object> objects = new Hashtable<String, Object>();
        objects.put("connection", connection);
        objects.put("query", statement);
        return pages("intacctadoGetDeleted", "GETDELETED", new CustomFieldValue(), objects).toArray(new CustomFieldValue[0]);
    }

    /**
     * Runs the write operation of the statement (ConnectorRegistry's OPS.INSERT, OPS.UPDATE,
     * OPS.DELETE: InsertEntityOperation, UpdateEntityOperation, DeleteEntityOperation) on the
     * connection and returns its rows: the first carries @affectedrows, the others the results.
     */
    public static CustomFieldValue[] write(Object connection, QueryStatement statement) throws ConversionException {
        Processor step;
        String opName;
        if (statement.getMode() == QueryMode.INSERT) {
            step = operation("INSERT");
            opName = "intacctadoInsert";
        } else if (statement.getMode() == QueryMode.UPDATE) {
            step = operation("UPDATE");
            opName = "intacctadoUpdate";
        } else if (statement.getMode() == QueryMode.DELETE) {
            step = operation("DELETE");
            opName = "intacctadoDelete";
        } else {
            throw ErrorFactory.create(393220, ErrorCategory.SQL, "'{0}' statement is not supported.",
                    String.valueOf(statement.getMode()));
        }
        Hashtable<String, Object> objects = new Hashtable<String, Object>();
        objects.put("connection", connection);
        objects.put("query", statement);
        try {
            return run(opName, step, new CustomFieldValue(), objects);
        } catch (ConversionException e) {
            // a bulk write keeps the results of the records written before the refused one
            if (statement.getBulkSource() != null) {
                ((IntacctRequestBuilder) step).writeResults(((IntacctRequestBuilder) step).pendingRows);
            }
            throw e;
        }
    }

    /** Nulls first, numbers as numbers, other text without case. */
    private static int compareValues(String a, String b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        try {
            return new java.math.BigDecimal(a.trim()).compareTo(new java.math.BigDecimal(b.trim()));
        } catch (NumberFormatException e) {
            return a.compareToIgnoreCase(b);
        }
    }

    // ---- input ----

    public String getParameter(String name) {
        return input.get(name);
    }

    public String getProperty(String name) {
        String value = input.get(name);
        if (value == null) {
            Object o = getObject(name);
            if (o instanceof String) {
                value = (String) o;
            }
        }
        return value;
    }

    public String getValue(String name) {
        return input.get(name);
    }

    public String get(String name) {
        return getProperty(name);
    }

    public String getString(String name) {
        return getProperty(name);
    }

    /** The number of items of the input list name (added as name#). */
    public int getParameterCount(String name) {
        return input.countOf(name);
    }

    /** The item at the 0-based index of the input list name. */
    public String getIndexedParameter(String name, int index) {
        return input.getAt(name, index);
    }

    public CustomFieldValue getParameters() {
        return input;
    }

    public CustomFieldValue getProperties() {
        return input;
    }

    public CustomFieldValue getInput() {
        return input;
    }

    public String getInput(String name) {
        return input.get(name);
    }

    public CustomFieldValue getFields() {
        return input;
    }

    // ---- objects ----

    public Object getObject(String name) {
        Object o = objects.get(name.toLowerCase());
        if (o == null && parent != null) {
            o = parent.getObject(name);
        }
        return o;
    }

    public Object getAttribute(String name) {
        return getObject(name);
    }

    public void setObject(String name, Object value) {
        if (value == null) {
            objects.remove(name.toLowerCase());
        } else {
            objects.put(name.toLowerCase(), value);
        }
    }

    public void put(String name, Object value) {
        setObject(name, value);
    }

    public void setProperty(String name, Object value) {
        setObject(name, value);
    }

    /** The row that names the running operation ("operation"). */
    public CustomFieldValue getOperationRow() {
        return parent != null ? parent.getOperationRow() : operation;
    }

    // ---- output row ----

    public CustomFieldValue currentRow() {
        return current;
    }

    public CustomFieldValue getCurrentRow() {
        return current;
    }

    public CustomFieldValue getOutputRow() {
        return current;
    }

    public CustomFieldValue getValues() {
        return current;
    }

    public void setValue(String name, String value) {
        current.set(name, value);
    }

    public void set(String name, String value) {
        current.set(name, value);
    }

    public void setParameter(String name, String value) {
        current.set(name, value);
    }

    public void setColumnValue(String name, String value) {
        current.set(name, value);
    }

    public Object getColumnValue(String name) {
        return current.get(name);
    }

    public CustomFieldValue createProperties() {
        return new CustomFieldValue();
    }

    public CustomFieldValue newRow() {
        return new CustomFieldValue();
    }

    // ---- row flow ----

    /** A new empty row of this context; rows given to its addChild are pushed as output rows. */
    public CustomFieldValue getNode() {
        CustomFieldValue node = new CustomFieldValue();
        node.owner = this;
        return node;
    }

    /** Pushes the given row as an output row. */
    public void addChild(CustomFieldValue row) throws ConversionException {
        emit(row.copy());
    }

    /** Pushes the current output row and starts a new one. */
    public void pushRow() throws ConversionException {
        CustomFieldValue row = current;
        current = new CustomFieldValue();
        emit(row);
    }

    public void push() throws ConversionException {
        pushRow();
    }

    public void flushRow() throws ConversionException {
        pushRow();
    }

    public void flush() throws ConversionException {
        pushRow();
    }

    /** Drops the current output row without writing it. */
    public void skipRow() {
        resetRow();
    }

    /** Drops the current output row. */
    public void resetRow() {
        current = new CustomFieldValue();
    }

    private void emit(CustomFieldValue row) throws ConversionException {
        pushed.add(row);
        if (listener != null && parent != null) {
            parent.current = row.copy();
            listener.receiveRow(row);
        }
    }

    /** The rows pushed so far. */
    public CustomFieldValue[] getPushedRows() {
        return pushed.toArray(new CustomFieldValue[0]);
    }

    // ---- sub-runs ----

    /** Runs step with row as its input and returns the rows it pushed. */
    public CustomFieldValue[] execute(Processor step, CustomFieldValue row) throws ConversionException {
        return execute(step, row, null);
    }

    /**
     * Runs step with row as its input; each row it pushes becomes this context's current row and is
     * handed to listener. Returns the rows the step pushed.
     */
    public CustomFieldValue[] execute(Processor step, CustomFieldValue row, StatementProvider listener)
            throws ConversionException {
        ProcedureContext child = new ProcedureContext(this, row);
        child.listener = listener;
        step.process(child);
        return child.getPushedRows();
    }

    public CustomFieldValue[] fetchRows(Processor step, CustomFieldValue row) throws ConversionException {
        return execute(step, row, null);
    }

    /** Runs step with row as its input and pushes the rows it pushed as this context's own. */
    public CustomFieldValue[] run(Processor step, CustomFieldValue row) throws ConversionException {
        CustomFieldValue[] rows = execute(step, row, null);
        for (CustomFieldValue r : rows) {
            emit(r);
        }
        return rows;
    }

    public CustomFieldValue[] sendRequest(Processor step, CustomFieldValue row, StatementProvider listener)
            throws ConversionException {
        return execute(step, row, listener);
    }
}
