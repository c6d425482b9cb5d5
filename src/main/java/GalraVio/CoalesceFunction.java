package GalraVio;

/** COALESCE(a, b, ...): the first argument that is not null; null when all are. */
public class CoalesceFunction extends BranchValueFunction {

    public CoalesceFunction() {
        super("COALESCE", 1, 255);
    }

    @Override
    public Object evaluate(EvalContext context, Object[] args) throws Exception {
        validateArgs(args);
        for (Object arg : args) {
            if (!isNull(arg)) {
                return arg;
            }
        }
        return null;
    }
}
