package GalraVio;

/** GREATEST(a, b, ...): the largest argument, nulls left out; null when all are null. */
public class GreatestFunction extends BranchValueFunction {

    public GreatestFunction() {
        this("GREATEST");
    }

    protected GreatestFunction(String name) {
        super(name, 1, 255);
    }

    /** The operator a value must satisfy against the one kept so far to replace it. */
    protected ComparisonOperator replacesWhen() {
        return ComparisonOperator.BIGGER;
    }

    @Override
    public Object evaluate(EvalContext context, Object[] args) throws Exception {
        validateArgs(args);
        Object result = null;
        for (Object arg : args) {
            if (!isNull(arg) && (result == null
                    || Boolean.TRUE.equals(context.getComparator().compare(arg, result, replacesWhen())))) {
                result = arg;
            }
        }
        return result;
    }
}
