package GalraVio;

/** NULLIF(a, b): null when a equals b, else a. */
public class NullIfFunction extends BranchValueFunction {

    public NullIfFunction() {
        super("NULLIF", 2, 2);
    }

    @Override
    public boolean isBranch(int index) {
        return index == 0;
    }

    @Override
    public Object evaluate(EvalContext context, Object[] args) throws Exception {
        validateArgs(args);
        Object equal = context.getComparator().compare(args[0], args[1], ComparisonOperator.EQUAL);
        return Boolean.TRUE.equals(equal) ? null : args[0];
    }
}
