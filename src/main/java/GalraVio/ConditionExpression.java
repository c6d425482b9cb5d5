package GalraVio;

import java.sql.Types;

/**
 * A comparison in an expression (the condition of a searched CASE WHEN): true, false, or null when a side
 * is null.
 */
public class ConditionExpression extends SqlExpression {

    private final SqlExpression left;
    private final ComparisonOperator operator;
    private final SqlExpression right;

    public ConditionExpression(SqlExpression left, ComparisonOperator operator, SqlExpression right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    @Override
    public Object evaluate(EvalContext context, Row row) throws Exception {
        if (operator == ComparisonOperator.IS || operator == ComparisonOperator.IS_NOT) {
            boolean isNull = left.evaluate(context, row) == null;
            return operator == ComparisonOperator.IS ? isNull : !isNull;
        }
        return context.getComparator().compare(left.evaluate(context, row), right.evaluate(context, row), operator);
    }

    @Override
    public TypeInfo getType(EvalContext context) throws Exception {
        return TypeInfo.of(context.getSettings(), Types.BOOLEAN);
    }

    @Override
    public boolean isConstant() throws Exception {
        return left.isConstant() && (right == null || right.isConstant());
    }
}
