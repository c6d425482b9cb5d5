package GalraVio;

import java.sql.Types;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A window function in the select list, NTILE(n) OVER ([PARTITION BY ...] [ORDER BY ...]): its values are
 * computed over all the rows at once (compute), each row's value then read by evaluate.
 */
public class WindowValue extends SqlExpression {

    private final NtileFunction function;
    private final SqlExpression argument;
    private final List<SqlExpression> partition;
    private final List<SqlExpression> order;
    private final List<Boolean> descending;
    private final Map<Row, Object> values = new IdentityHashMap<>();

    public WindowValue(NtileFunction function, SqlExpression argument, List<SqlExpression> partition,
            List<SqlExpression> order, List<Boolean> descending) {
        this.function = function;
        this.argument = argument;
        this.partition = partition;
        this.order = order;
        this.descending = descending;
    }

    /**
     * Computes the value of every row: the argument is bound to the function's state (NTILE checks it is a
     * positive INTEGER or BIGINT), then each partition's rows, in the window's order, are dealt into buckets.
     */
    public void compute(EvalContext context, List<? extends Row> rows) throws Exception {
        values.clear();
        if (rows.isEmpty()) {
            return;
        }
        Object n = argument == null ? null : argument.evaluate(context, rows.get(0));
        int type = argument == null ? Types.NULL : argument.getType(context).type;
        NtileState state = (NtileState) function.createState(new ExpressionValues(), 0, false);
        if (argument != null) {
            function.bindArgument(state, new SimpleValueCursor(n, type, null));
        }
        Map<List<Object>, List<Row>> partitions = new LinkedHashMap<>();
        for (Row row : rows) {
            List<Object> key = new ArrayList<>();
            for (SqlExpression p : partition) {
                key.add(p.evaluate(context, row));
            }
            partitions.computeIfAbsent(key, k -> new ArrayList<>()).add(row);
        }
        for (List<Row> window : partitions.values()) {
            List<Object[]> keyed = new ArrayList<>();
            for (Row row : window) {
                Object[] key = new Object[order.size() + 1];
                for (int i = 0; i < order.size(); i++) {
                    key[i] = order.get(i).evaluate(context, row);
                }
                key[order.size()] = row;
                keyed.add(key);
            }
            keyed.sort((a, b) -> {
                for (int i = 0; i < order.size(); i++) {
                    int c = new SimpleValueCursor(a[i], Types.NULL, null)
                            .compare(new SimpleValueCursor(b[i], Types.NULL, null), null);
                    if (c != 0) {
                        return descending.get(i) ? -c : c;
                    }
                }
                return 0;
            });
            for (int i = 0; i < keyed.size(); i++) {
                values.put((Row) keyed.get(i)[order.size()], state.bucketOf(i, keyed.size()));
            }
        }
    }

    @Override
    public Object evaluate(EvalContext context, Row row) {
        return values.get(row);
    }

    @Override
    public TypeInfo getType(EvalContext context) throws Exception {
        return TypeInfo.of(context.getSettings(), Types.BIGINT);
    }
}
