package GalraVio;

/** IFNULL(a, b): a when it is not null, else b. */
public class IfNullFunction extends BranchValueFunction {

    public IfNullFunction() {
        super("IFNULL", 2, 2);
    }

    @Override
    public Object evaluate(EvalContext context, Object[] args) throws Exception {
        validateArgs(args);
        return isNull(args[0]) ? args[1] : args[0];
    }
}
