package GalraVio;

import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Runs a SELECT whose select list or WHERE holds expressions the engine computes itself (function calls,
 * CASE, constants, aggregates). The rows of the table come from Intacct (ProcedureContext.select, all
 * fields, typed by the table's metadata); a WHERE that calls functions, or that the request would hold only in
 * part, is evaluated here over them, and so
 * are its LIMIT and OFFSET. Each select item is then evaluated per row, or once over the rows of each group
 * when the select list holds an aggregate or the statement has GROUP BY (all rows are one group without it);
 * HAVING keeps the groups it holds for. The result columns have the types the nodes compute.
 * A sub-query in FROM is run first as a statement of its own (its WHERE sent to Intacct as any other's);
 * the outer WHERE, ORDER BY, LIMIT and OFFSET are then evaluated here over its rows. So are those of a system
 * table, over the rows its WHERE keeps (SystemTable.query). An ORDER BY that names a
 * select item's alias, an expression or an aggregate is sorted here over the rows (or groups); Intacct is sent
 * the ORDER BY only when it names real fields.
 */
class SelectEvaluator {

    private SelectEvaluator() {
    }

    /**
     * Whether the statement needs the engine: a sub-query in FROM, a computed select item, a WHERE that calls a
     * function or that Intacct is sent only in part, GROUP BY, HAVING or an ORDER BY that is not of real fields.
     */
    static boolean isNeeded(SageIntacctConnection connection, SelectQuery select) throws SQLException {
        if (select.getSource() != null && select.getSource().isDerived() || sortsComputed(select)) {
            return true;
        }
        if (!select.getGroupBy().isEmpty() || select.getHaving() != null) {
            return true;
        }
        for (AbstractNamedElement item : select.getColumns()) {
            if (ExpressionFactory.isComputed(item)) {
                return true;
            }
        }
        return select.getWhere() != null && (ExpressionFactory.callsFunction(select.getWhere()) || sentInPart(connection, select));
    }

    /** Whether an ORDER BY item is not a real field: an expression, an aggregate or a select item's alias. */
    private static boolean sortsComputed(SelectQuery select) {
        for (SortItem item : select.getOrderBy()) {
            Criterion c = item.getCriterion();
            if (!(c instanceof ColumnRef) || c.getExpression() != null || alias(select, ((ColumnRef) c).getName()) != null) {
                return true;
            }
        }
        return false;
    }

    /** The select item the name is the alias of (not a column of that name); null when there is none. */
    private static AbstractNamedElement alias(SelectQuery select, String name) {
        for (AbstractNamedElement item : select.getColumns()) {
            String label = item.getDescription() != null ? item.getDescription() : item.getName();
            if (name.equalsIgnoreCase(label) && !(item instanceof ColumnRef && item.getExpression() == null
                    && name.equalsIgnoreCase(item.getName()))) {
                return item;
            }
        }
        return null;
    }

    /**
     * Whether WhereClauseConverter leaves a part of the WHERE out of the request (a condition the request can't
     * say, for the engine to check), as it builds it for the table's SELECT operation.
     */
    private static boolean sentInPart(SageIntacctConnection connection, SelectQuery select) throws SQLException {
        if (select.getSource() == null || select.getSource().isDerived() || SysTableFactory.isSystemTable(select.getTableName())
                || ProcedureContext.hasOwnOperation(connection, select.getTableName())) {
            return false;
        }
        WhereClauseConverter converter = new WhereClauseConverter(select,
                ConfigParser.getEntityFields(connection, null, null, select.getTableName()), QueryMode.SELECT);
        converter.setEntityName(select.getTableName());
        converter.setSqlMode(connection.getBoolean("UseLegacy", true));
        return converter.appendCriteria(select.getWhere(), new StringBuilder(), false);
    }

    static CachedValueResultSet run(SageIntacctConnection connection, SelectQuery select, int maxRows)
            throws SQLException {
        try {
            boolean nested = select.getSource() != null && select.getSource().isDerived();
            // a system table's rows are those its WHERE keeps (SystemTable.query), then read as a sub-query's
            boolean system = !nested && SysTableFactory.isSystemTable(select.getTableName());
            CachedValueResultSet inner = nested ? run(connection, select.getSource().getQuery(), 0)
                    : system ? SystemTable.query(connection, rowsOf(select), null) : null;
            FieldList table = nested || system ? new FieldList() : ConfigParser.getEntityFields(connection, null, null, select.getTableName());
            if (nested || system) {
                table.setFields(inner.getColumns());
            }
            EvalContext ctx = new EvalContext(connection, null);
            ExpressionFactory factory = new ExpressionFactory(ctx, table);

            List<String> labels = new ArrayList<>();
            List<SqlExpression> nodes = new ArrayList<>();
            List<Criterion> sources = new ArrayList<>();
            boolean aggregate = !select.getGroupBy().isEmpty() || select.getHaving() != null;
            boolean windowed = false;
            for (AbstractNamedElement item : select.getColumns()) {
                if (item instanceof AllFieldsMarker) {
                    for (FieldInfo field : table.getFields()) {
                        labels.add(field.getName());
                        nodes.add(factory.build(new ColumnRef(field.getName())));
                        sources.add(new ColumnRef(field.getName()));
                    }
                    continue;
                }
                SqlExpression node = factory.build(item);
                aggregate |= node.isAggregate();
                windowed |= node instanceof WindowValue;
                labels.add(item.getDescription() != null ? item.getDescription() : item.getName());
                nodes.add(node);
                sources.add(item instanceof ColumnRef && item.getExpression() != null ? item.getExpression() : item);
            }
            List<FieldInfo> columns = new ArrayList<>();
            for (int i = 0; i < nodes.size(); i++) {
                TypeInfo type = nodes.get(i).getType(ctx);
                columns.add(new FieldInfo(labels.get(i), type.type, type.precision));
            }

            SelectQuery query = allFields(select);
            SqlExpression where = null;
            if (select.getWhere() != null && !system && (nested || ExpressionFactory.callsFunction(select.getWhere()) || sentInPart(connection, select))) {
                where = factory.build(select.getWhere());
                query.setWhere(null);
            }
            // LIMIT and OFFSET are applied here when the rows are filtered, sorted or computed over all of them here
            int offset = 0;
            boolean sorted = !select.getOrderBy().isEmpty() && (nested || system || sortsComputed(select));
            if (sorted) {
                query.setOrderBy(new SortList<>());
            }
            if (nested || system || where != null || aggregate || windowed || sorted) {
                query.setLimit(-1);
                query.setOffset(-1);
                offset = Math.max(select.getOffset(), 0);
            }
            int cap = select.getLimit();
            if (maxRows > 0 && (cap < 0 || maxRows < cap)) {
                cap = maxRows;
            }

            List<MapRow> read = new ArrayList<>();
            if (nested || system) {
                while (inner.next()) {
                    MapRow row = new MapRow();
                    for (int i = 0; i < table.getFieldCount(); i++) {
                        row.put(table.getFieldName(i), inner.getValue(i));
                    }
                    read.add(row);
                }
            } else {
                for (CustomFieldValue record : ProcedureContext.select(connection, query)) {
                    MapRow row = new MapRow();
                    for (String name : record.keys()) {
                        row.put(name, typed(table.getField(name), record.get(name)));
                    }
                    read.add(row);
                }
            }
            List<MapRow> rows = new ArrayList<>();
            for (MapRow row : read) {
                if (where != null && !Boolean.TRUE.equals(where.evaluate(ctx, row))) {
                    continue;
                }
                if (!aggregate && !windowed && !sorted) {
                    if (offset > 0) {
                        offset--;
                        continue;
                    }
                    if (cap >= 0 && rows.size() >= cap) {
                        break;
                    }
                }
                rows.add(row);
            }

            Vector<Vector> data = new Vector<>();
            if (aggregate) {
                for (int i = 0; i < nodes.size(); i++) {
                    SqlExpression node = nodes.get(i);
                    if (!node.isAggregate() && !node.isConstant() && !isGroupItem(select, sources.get(i))) {
                        throw ErrorFactory.create(ErrorCategory.SQL,
                                "The column {0} is neither aggregated nor constant.", labels.get(i));
                    }
                }
                // the groups in the order their first rows came; without GROUP BY all rows are one group
                Map<List<Object>, List<MapRow>> groups = new LinkedHashMap<>();
                if (select.getGroupBy().isEmpty()) {
                    groups.put(new ArrayList<>(), rows);
                }
                List<SqlExpression> keys = new ArrayList<>();
                for (Criterion item : select.getGroupBy()) {
                    keys.add(factory.build(item));
                }
                for (MapRow row : keys.isEmpty() ? new ArrayList<MapRow>() : rows) {
                    List<Object> key = new ArrayList<>();
                    for (SqlExpression node : keys) {
                        key.add(node.evaluate(ctx, row));
                    }
                    groups.computeIfAbsent(key, k -> new ArrayList<>()).add(row);
                }
                SqlExpression having = select.getHaving() == null ? null : factory.build(select.getHaving());
                List<AggregateFunction.Group> kept = new ArrayList<>();
                for (List<MapRow> members : groups.values()) {
                    AggregateFunction.Group group = new AggregateFunction.Group(members);
                    if (having == null || Boolean.TRUE.equals(having.evaluate(ctx, group))) {
                        kept.add(group);
                    }
                }
                if (sorted) {
                    sort(ctx, factory, select, sources, nodes, kept);
                }
                for (AggregateFunction.Group group : kept) {
                    if (offset > 0) {
                        offset--;
                        continue;
                    }
                    if (cap >= 0 && data.size() >= cap) {
                        break;
                    }
                    Vector<Object> values = new Vector<>();
                    for (int i = 0; i < nodes.size(); i++) {
                        values.add(output(nodes.get(i).evaluate(ctx, group), columns.get(i).getSqlType()));
                    }
                    data.add(values);
                }
            } else {
                for (SqlExpression node : nodes) {
                    if (node instanceof WindowValue) {
                        ((WindowValue) node).compute(ctx, rows);
                    }
                }
                if (sorted) {
                    sort(ctx, factory, select, sources, nodes, rows);
                }
                if (windowed || sorted) {
                    rows = rows.subList(Math.min(offset, rows.size()), rows.size());
                    if (cap >= 0 && rows.size() > cap) {
                        rows = rows.subList(0, cap);
                    }
                }
                for (MapRow row : rows) {
                    Vector<Object> values = new Vector<>();
                    for (int i = 0; i < nodes.size(); i++) {
                        values.add(output(nodes.get(i).evaluate(ctx, row), columns.get(i).getSqlType()));
                    }
                    data.add(values);
                }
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

    /** The statement over all the table's fields, without grouping. */
    private static SelectQuery allFields(SelectQuery select) {
        SelectQuery query = select.clone();
        SortList<AbstractNamedElement> all = new SortList<>();
        all.add(new WildcardColumn(null));
        query.setColumns(all);
        query.setGroupBy(new SortList<>());
        query.setHaving(null);
        return query;
    }

    /** The statement's WHERE over all the table's fields and rows: no grouping, order, OFFSET or LIMIT. */
    private static SelectQuery rowsOf(SelectQuery select) {
        SelectQuery query = allFields(select);
        query.setOrderBy(new SortList<>());
        query.setLimit(-1);
        query.setOffset(-1);
        return query;
    }

    /**
     * Sorts the rows (or groups) by the ORDER BY items, evaluated over each; an alias stands for its select item's
     * node.
     */
    private static void sort(EvalContext ctx, ExpressionFactory factory, SelectQuery select, List<Criterion> sources,
            List<SqlExpression> nodes, List<? extends Row> rows) throws Exception {
        SortList<SortItem> orderBy = select.getOrderBy();
        List<SqlExpression> keys = new ArrayList<>();
        for (SortItem item : orderBy) {
            Criterion c = item.getCriterion();
            AbstractNamedElement aliased = c instanceof ColumnRef && c.getExpression() == null
                    ? alias(select, ((ColumnRef) c).getName()) : null;
            int i = 0;
            while (aliased != null && sources.get(i) != aliased && sources.get(i) != aliased.getExpression()) {
                i++;
            }
            keys.add(aliased != null ? nodes.get(i) : factory.build(c));
        }
        Map<Row, Object[]> values = new java.util.IdentityHashMap<>();
        for (Row row : rows) {
            Object[] key = new Object[keys.size()];
            for (int i = 0; i < keys.size(); i++) {
                key[i] = keys.get(i).evaluate(ctx, row);
            }
            values.put(row, key);
        }
        rows.sort((a, b) -> {
            for (int i = 0; i < keys.size(); i++) {
                int c = new SimpleValueCursor(values.get(a)[i], Types.NULL, null)
                        .compare(new SimpleValueCursor(values.get(b)[i], Types.NULL, null), null);
                if (c != 0) {
                    return orderBy.get(i).getDirection() == SortDirection.Desc ? -c : c;
                }
            }
            return 0;
        });
    }

    /** Whether the select item is one of the GROUP BY items (the same expression). */
    private static boolean isGroupItem(SelectQuery select, Criterion item) {
        for (Criterion key : select.getGroupBy()) {
            if (String.valueOf(key).equalsIgnoreCase(String.valueOf(item))) {
                return true;
            }
        }
        return false;
    }

    /** A field's text as the engine's value: text, a SageDate for dates and times, else the field's type. */
    private static Object typed(FieldInfo field, String text) throws ConversionException {
        if (text == null || field == null || field.getSqlType() == Types.VARCHAR) {
            return text;
        }
        switch (field.getSqlType()) {
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
                return text.trim().isEmpty() ? null : SageDate.parse(text.trim());
            default:
                return text.trim().isEmpty() ? null : ConverterFactory.create(field.getSqlType()).convert(text, field.getSqlType(), -1);
        }
    }

    /** A value of the engine as the result set holds it: dates and times as java.sql values. */
    private static Object output(Object value, int type) throws ConversionException {
        if (!(value instanceof SageDate)) {
            return value;
        }
        SageDate date = (SageDate) value;
        switch (type) {
            case Types.DATE:
                return new java.sql.Date(date.getJavaDate().getTime());
            case Types.TIME:
                return new java.sql.Time(date.getJavaDate().getTime());
            case Types.TIMESTAMP:
                java.sql.Timestamp timestamp = new java.sql.Timestamp(date.getJavaDate().getTime());
                timestamp.setNanos(date.getTotalNanos());
                return timestamp;
            default:
                return value.toString();
        }
    }
}
