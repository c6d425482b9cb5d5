package GalraVio;

import java.util.List;

/**
 * An expression that stands as a named column of the result (CASE): once the result holds its column,
 * the value can be read from there (reference) instead of being computed again.
 */
public abstract class NamedExpression extends SqlFunction {

    /** The result column this expression is, when it has been given one. */
    protected AbstractNamedElement reference;

    private final ExpressionState state = new ExpressionState();

    public NamedExpression(FunctionCall owner, String name, List<? extends SqlExpression> arguments) {
        super(owner, name, arguments);
    }

    /** Where the value of this expression comes from in the context. */
    public ExpressionState getState(EvalContext context) {
        return state;
    }

    /** Whether the value is read from the result's column of the expression rather than computed. */
    public static class ExpressionState {
        private boolean useResultSetColumn;

        public boolean useResultSetColumn() {
            return useResultSetColumn;
        }
    }
}
