package GalraVio;

/**
 * Base of the window functions (NTILE): the function's owner, its output column and the window expression it
 * is called in. A function makes its state for the rows of a window (createState) and binds its argument to
 * it (bindArgument); validate refuses the places it can't be called from.
 */
public abstract class WindowFunctionBase {

    private final FunctionOwner owner;
    private final FieldInfo outputColumn;
    private final QueryExpression expression;

    protected WindowFunctionBase(FunctionOwner owner, FieldInfo outputColumn, QueryExpression expression) {
        this.owner = owner;
        this.outputColumn = outputColumn;
        this.expression = expression;
    }

    public FunctionOwner getOwner() {
        return owner;
    }

    public FieldInfo getOutputColumn() {
        return outputColumn;
    }

    /** The window expression the function is called in. */
    public QueryExpression getExpression() {
        return expression;
    }

    protected abstract WindowState createState(ExpressionList arguments, int outerRowNumber, boolean isOuterSorting);

    public abstract void validate(String name, AstNode expr, AstNode inputColumn, AstNode subExpr,
            boolean isOuterSorting) throws Exception;

    protected abstract ValueCursor bindArgument(WindowState state, ValueCursor argument) throws Exception;

    protected void checkArgument(String name) throws ConversionException {
        throw ErrorFactory.create(new ErrorBuilder(393217, "The function '" + name + "' requires an argument."));
    }

    protected void checkOuterSorting(String name) throws ConversionException {
        throw ErrorFactory.create(new ErrorBuilder(393217, "The function '" + name + "' is not allowed in an outer sorting."));
    }

    protected void checkAggregate(String name) throws ConversionException {
        throw ErrorFactory.create(new ErrorBuilder(393217, "The function '" + name + "' is not allowed in an aggregate."));
    }
}
