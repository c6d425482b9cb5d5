package GalraVio;

/**
 * A node of a SQL expression evaluated per row (also called FunctionArgument): a column, a constant, a
 * condition or a function call. It computes its value over a row and the type of that value.
 */
public abstract class SqlExpression {

    /** The node's value over the row. */
    public abstract Object evaluate(EvalContext context, Row row) throws Exception;

    /** The type of the node's values. */
    public abstract TypeInfo getType(EvalContext context) throws Exception;

    /** The type the node describes, as its callers read it; the node's own type. */
    public TypeInfo getExpression(EvalContext context) throws Exception {
        return getType(context);
    }

    /** Whether the value is the same for every row. */
    public boolean isConstant() throws Exception {
        return false;
    }

    /** Whether the node computes over all rows at once (an aggregate) rather than per row. */
    public boolean isAggregate() {
        return false;
    }
}
