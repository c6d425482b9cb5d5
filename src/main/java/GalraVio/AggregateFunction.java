package GalraVio;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.List;

/**
 * An aggregate call (AVG): its value is computed over all the rows of a group, not per row. Its type is
 * the operand's type unless the function says otherwise.
 */
public class AggregateFunction extends SqlFunction {

    public AggregateFunction(FunctionCall owner, String name, List<? extends SqlExpression> operands) {
        super(owner, name, operands);
    }

    @Override
    public boolean isAggregate() {
        return true;
    }

    @Override
    public TypeInfo getType(EvalContext context) throws Exception {
        if (getArgumentCount() != 1) {
            throw ErrorFactory.create(ErrorCategory.SQL, "The function {0} takes one argument.", getName());
        }
        return getArgument(0).getType(context);
    }

    /** Per row there is no value: an aggregate is computed over the rows of its group. */
    @Override
    public Object evaluate(EvalContext context, Row row) throws Exception {
        throw ErrorFactory.create(ErrorCategory.SQL, "The aggregate {0} can't be computed for a single row.",
                getName());
    }

    /**
     * The value over the rows: AVG is the mean of the operand's non-null values (null when there are none),
     * converted to the function's type.
     */
    public Object aggregate(EvalContext context, List<? extends Row> rows) throws Exception {
        if (!LookupUtils.equalsIgnoreCase(getName(), "AVG")) {
            throw ErrorFactory.create(ErrorCategory.SQL, "The aggregate {0} is not supported.", getName());
        }
        TypeInfo type = getType(context);
        BigDecimal sum = BigDecimal.ZERO;
        int count = 0;
        for (Row row : rows) {
            Object value = getArgument(0).evaluate(context, row);
            if (value == null) {
                continue;
            }
            sum = sum.add(new BigDecimal(context.getValueConverter().convert(value, 12, -1, null).toString().trim()));
            count++;
        }
        if (count == 0) {
            return null;
        }
        BigDecimal mean = sum.divide(BigDecimal.valueOf(count), MathContext.DECIMAL64);
        return context.getValueConverter().convert(mean, type.type, type.scale, null);
    }
}
