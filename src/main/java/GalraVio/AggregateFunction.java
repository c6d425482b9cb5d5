package GalraVio;

import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.Types;
import java.util.Arrays;
import java.util.List;

/**
 * An aggregate call (AVG, COUNT, SUM, MIN, MAX): its value is computed over all the rows of a group, not per
 * row. Its type is the operand's type unless the function says otherwise (COUNT is a BIGINT).
 */
public class AggregateFunction extends SqlFunction {

    /** The aggregates made as this class (AVG is AverageFunction). */
    static final String[] NAMES = {"COUNT", "SUM", "MIN", "MAX"};

    public AggregateFunction(FunctionCall owner, String name, List<? extends SqlExpression> operands) {
        super(owner, name, operands);
    }

    @Override
    public boolean isAggregate() {
        return true;
    }

    @Override
    public TypeInfo getType(EvalContext context) throws Exception {
        if (LookupUtils.equalsIgnoreCase(getName(), "COUNT") && getArgumentCount() <= 1) {
            int[] sizes = TimeSource.getSizes(context.getSettings(), Types.BIGINT, null, null, null, false);
            return new TypeInfo(Types.BIGINT, sizes[0], sizes[1], sizes[2]);
        }
        if (getArgumentCount() != 1) {
            throw ErrorFactory.create(ErrorCategory.SQL, "The function {0} takes one argument.", getName());
        }
        return getArgument(0).getType(context);
    }

    /** Per row there is no value: an aggregate is computed over the rows of its group (a Group row). */
    @Override
    public Object evaluate(EvalContext context, Row row) throws Exception {
        if (row instanceof Group) {
            return aggregate(context, ((Group) row).getRows());
        }
        throw ErrorFactory.create(ErrorCategory.SQL, "The aggregate {0} can't be computed for a single row.",
                getName());
    }

    /**
     * The value over the rows: COUNT(*) is the number of rows, COUNT the number of the operand's non-null
     * values; over those values SUM is their sum, MIN and MAX the least and greatest (null when there are
     * none), AVG the mean converted to the function's type.
     */
    public Object aggregate(EvalContext context, List<? extends Row> rows) throws Exception {
        String name = getName().toUpperCase();
        if (!name.equals("AVG") && !Arrays.asList(NAMES).contains(name)) {
            throw ErrorFactory.create(ErrorCategory.SQL, "The aggregate {0} is not supported.", getName());
        }
        TypeInfo type = getType(context);
        if (name.equals("COUNT") && getArgumentCount() == 0) {
            return (long) rows.size();
        }
        BigDecimal sum = BigDecimal.ZERO;
        Object least = null;
        Object greatest = null;
        int count = 0;
        for (Row row : rows) {
            Object value = getArgument(0).evaluate(context, row);
            if (value == null) {
                continue;
            }
            count++;
            if (name.equals("MIN") || name.equals("MAX")) {
                if (least == null || compare(value, least) < 0) {
                    least = value;
                }
                if (greatest == null || compare(value, greatest) > 0) {
                    greatest = value;
                }
            } else if (!name.equals("COUNT")) {
                sum = sum.add(new BigDecimal(context.getValueConverter().convert(value, 12, -1, null).toString().trim()));
            }
        }
        if (name.equals("COUNT")) {
            return (long) count;
        }
        if (count == 0) {
            return null;
        }
        if (name.equals("MIN") || name.equals("MAX")) {
            return name.equals("MIN") ? least : greatest;
        }
        if (name.equals("SUM")) {
            return context.getValueConverter().convert(sum, type.type, type.scale, null);
        }
        BigDecimal mean = sum.divide(BigDecimal.valueOf(count), MathContext.DECIMAL64);
        return context.getValueConverter().convert(mean, type.type, type.scale, null);
    }

    /** Two non-null values of the operand in their order: numbers and dates by value, others as text. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        }
        if (a instanceof SageDate && b instanceof SageDate) {
            return ((SageDate) a).compareTo((SageDate) b);
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }

    /**
     * The rows of one group as a row: its columns are those of the group's first row, and an aggregate
     * evaluated over it is computed over all its rows (GROUP BY, HAVING).
     */
    static class Group implements Row {

        private final List<? extends Row> rows;

        Group(List<? extends Row> rows) {
            this.rows = rows;
        }

        List<? extends Row> getRows() {
            return rows;
        }

        @Override
        public Object getValue(int index) throws Exception {
            return rows.isEmpty() ? null : rows.get(0).getValue(index);
        }

        @Override
        public Object getValue(String name) throws Exception {
            return rows.isEmpty() ? null : rows.get(0).getValue(name);
        }
    }
}
