package GalraVio;

/** IIF(condition, a, b): a when the condition is true, else b (also when it is null). */
public class IifFunction extends BranchValueFunction {

    public IifFunction() {
        super("IIF", 3, 3);
    }

    @Override
    public boolean isBranch(int index) {
        return index > 0;
    }

    @Override
    public Object evaluate(EvalContext context, Object[] args) throws Exception {
        validateArgs(args);
        boolean condition = !isNull(args[0]) && LookupUtils.parseBoolean(args[0].toString(), false);
        return condition ? args[1] : args[2];
    }
}
