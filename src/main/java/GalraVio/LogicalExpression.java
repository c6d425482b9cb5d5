package GalraVio;

import java.sql.Types;

/**
 * AND, OR and NOT of conditions in an expression, with SQL's three values: null is unknown.
 */
public class LogicalExpression extends SqlExpression {

    private final SqlExpression left;
    private final LogicalOperator operator;
    private final SqlExpression right;

    /** left AND/OR right; with a null operator, NOT left. */
    public LogicalExpression(SqlExpression left, LogicalOperator operator, SqlExpression right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    @Override
    public Object evaluate(EvalContext context, Row row) throws Exception {
        Boolean a = truth(left.evaluate(context, row));
        if (operator == null) {
            return a == null ? null : !a;
        }
        if (operator == LogicalOperator.And ? Boolean.FALSE.equals(a) : Boolean.TRUE.equals(a)) {
            return a;
        }
        Boolean b = truth(right.evaluate(context, row));
        if (a == null || b == null) {
            return operator == LogicalOperator.And ? (Boolean.FALSE.equals(b) ? false : null)
                    : (Boolean.TRUE.equals(b) ? true : null);
        }
        return b;
    }

    private static Boolean truth(Object value) {
        return value == null ? null : (Boolean) value;
    }

    @Override
    public TypeInfo getType(EvalContext context) throws Exception {
        return TypeInfo.of(context.getSettings(), Types.BOOLEAN);
    }
}
