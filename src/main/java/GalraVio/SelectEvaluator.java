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
 * fields, typed by the table's metadata); a WHERE that calls functions is evaluated here over them, and so
 * are its LIMIT and OFFSET. Each select item is then evaluated per row, or once over the rows of each group
 * when the select list holds an aggregate or the statement has GROUP BY (all rows are one group without it);
 * HAVING keeps the groups it holds for. The result columns have the types the nodes compute.
 */
class SelectEvaluator {

    private SelectEvaluator() {
    }

    /** Whether the statement needs the engine: a computed select item, a WHERE that calls a function, GROUP BY or HAVING. */
    static boolean isNeeded(SelectQuery select) {
        if (!select.getGroupBy().isEmpty() || select.getHaving() != null) {
            return true;
        }
        for (AbstractNamedElement item : select.getColumns()) {
            if (ExpressionFactory.isComputed(item)) {
                return true;
            }
        }
        return select.getWhere() != null && ExpressionFactory.callsFunction(select.getWhere());
    }

    static CachedValueResultSet run(SageIntacctConnection connection, SelectQuery select, int maxRows)
            throws SQLException {
        try {
            FieldList table = ConfigParser.getEntityFields(connection, null, null, select.getTableName());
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

            SelectQuery query = select.clone();
            SortList<AbstractNamedElement> all = new SortList<>();
            all.add(new WildcardColumn(null));
            query.setColumns(all);
            query.setGroupBy(new SortList<>());
            query.setHaving(null);
            SqlExpression where = null;
            if (select.getWhere() != null && ExpressionFactory.callsFunction(select.getWhere())) {
                where = factory.build(select.getWhere());
                query.setWhere(null);
            }
            // LIMIT and OFFSET are applied here when the rows are filtered here or computed over all of them
            int offset = 0;
            if (where != null || aggregate || windowed) {
                query.setLimit(-1);
                query.setOffset(-1);
                offset = Math.max(select.getOffset(), 0);
            }
            int cap = select.getLimit();
            if (maxRows > 0 && (cap < 0 || maxRows < cap)) {
                cap = maxRows;
            }

            List<MapRow> rows = new ArrayList<>();
            for (CustomFieldValue record : ProcedureContext.select(connection, query)) {
                MapRow row = new MapRow();
                for (String name : record.keys()) {
                    row.put(name, typed(table.getField(name), record.get(name)));
                }
                if (where != null && !Boolean.TRUE.equals(where.evaluate(ctx, row))) {
                    continue;
                }
                if (!aggregate && !windowed) {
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
                for (List<MapRow> members : groups.values()) {
                    AggregateFunction.Group group = new AggregateFunction.Group(members);
                    if (having != null && !Boolean.TRUE.equals(having.evaluate(ctx, group))) {
                        continue;
                    }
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
                if (windowed) {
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
