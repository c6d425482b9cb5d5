package GalraVio;

import java.util.ArrayList;
import java.util.List;

/**
 * A function call in an expression (the node base of ABS, CAST, AVG and CASE; also called FunctionBase in
 * its node role): the call of the statement it stands for, the function's name and its argument nodes.
 * Its value is the registered function's value over the argument values of the row.
 */
public class SqlFunction extends SqlExpression {

    private final FunctionCall owner;
    private final String name;
    private final List<? extends SqlExpression> arguments;
    private BaseFunction implementation;

    public SqlFunction(FunctionCall owner, String name, List<? extends SqlExpression> arguments) {
        this.owner = owner;
        this.name = name;
        this.arguments = arguments == null ? new ArrayList<SqlExpression>() : arguments;
    }

    public String getName() {
        return name;
    }

    /** The call of the statement this node stands for (null for a node built without one). */
    public FunctionCall getOwner() {
        return owner;
    }

    public int getArgumentCount() {
        return arguments.size();
    }

    public int argCount() {
        return getArgumentCount();
    }

    public SqlExpression getArgument(int index) {
        return arguments.get(index);
    }

    /** The registered function of this name. */
    protected BaseFunction getImplementation() throws Exception {
        if (implementation == null) {
            implementation = FunctionRegistry.DEFAULT.lookup(name).createImplementation();
        }
        return implementation;
    }

    @Override
    public Object evaluate(EvalContext context, Row row) throws Exception {
        Object[] values = new Object[arguments.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = arguments.get(i).evaluate(context, row);
        }
        Object result = getImplementation().evaluate(context, values);
        if (result != null && getImplementation() instanceof BranchValueFunction) {
            // The value of any branch is converted to the combined type of the branches.
            TypeInfo type = evaluate(context);
            result = context.getValueConverter().convert(result, type.type, type.scale, null);
        }
        return result;
    }

    /**
     * The result type: the registered function's type with the default sizes; for a function returning
     * one of its arguments, the combined type of those arguments (a later type replaces the first when
     * matchesCode holds, as for the branches of a CASE).
     */
    public TypeInfo evaluate(EvalContext context) throws Exception {
        BaseFunction function = getImplementation();
        if (function instanceof BranchValueFunction) {
            TypeInfo result = null;
            for (int i = 0; i < arguments.size(); i++) {
                if (((BranchValueFunction) function).isBranch(i)) {
                    TypeInfo type = arguments.get(i).getType(context);
                    if (result == null || JdbcErrorCodes.matchesCode(result.type, type.type)) {
                        result = type;
                    }
                }
            }
            if (result != null) {
                return result;
            }
        }
        return TypeInfo.of(context.getSettings(), function.getResultType());
    }

    @Override
    public TypeInfo getExpression(EvalContext context) throws Exception {
        return evaluate(context);
    }

    @Override
    public TypeInfo getType(EvalContext context) throws Exception {
        return getExpression(context);
    }

    /** Constant when every argument is. */
    @Override
    public boolean isConstant() throws Exception {
        for (SqlExpression argument : arguments) {
            if (!argument.isConstant()) {
                return false;
            }
        }
        return true;
    }
}
