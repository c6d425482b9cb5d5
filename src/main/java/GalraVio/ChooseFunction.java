package GalraVio;

/** CHOOSE(n, a, b, ...): the n-th value after the index (from 1); null when n is null or out of range. */
public class ChooseFunction extends BranchValueFunction {

    public ChooseFunction() {
        super("CHOOSE", 2, 255);
    }

    @Override
    public boolean isBranch(int index) {
        return index > 0;
    }

    @Override
    public Object evaluate(EvalContext context, Object[] args) throws Exception {
        validateArgs(args);
        if (isNull(args[0])) {
            return null;
        }
        int index;
        try {
            index = new java.math.BigDecimal(args[0].toString().trim()).intValue();
        } catch (NumberFormatException e) {
            throw ErrorFactory.create(ErrorCategory.SQL, "The index '{0}' of CHOOSE is not a number.", args[0]);
        }
        return index >= 1 && index < args.length ? args[index] : null;
    }
}
