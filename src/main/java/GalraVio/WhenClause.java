package GalraVio;

/**
 * WHEN condition THEN result of a CASE. In a simple CASE the condition is the value compared with the
 * operand; in a searched CASE it is a condition of its own, and the clause gives its result when the
 * condition holds, NO_MATCH otherwise.
 */
public class WhenClause {

    /** The value of a searched clause whose condition does not hold. */
    public static final Object NO_MATCH = new Object();

    private final SqlExpression condition;
    private final SqlExpression result;

    public WhenClause(SqlExpression condition, SqlExpression result) {
        this.condition = condition;
        this.result = result;
    }

    public SqlExpression getCondition() {
        return condition;
    }

    public SqlExpression getResult() {
        return result;
    }

    /** The result when the condition is true over the row, else NO_MATCH (false and null do not match). */
    public Object evaluate(EvalContext context, Row row) throws Exception {
        Object holds = condition.evaluate(context, row);
        if (holds instanceof Boolean && ((Boolean) holds).booleanValue()) {
            return result.evaluate(context, row);
        }
        return NO_MATCH;
    }

    /** The type of the clause's result. */
    public TypeInfo getType(EvalContext context) throws Exception {
        return result.getType(context);
    }

    public boolean isConstant() throws Exception {
        return condition.isConstant() && result.isConstant();
    }
}
