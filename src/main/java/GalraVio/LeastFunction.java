package GalraVio;

/** LEAST(a, b, ...): the smallest argument, nulls left out; null when all are null. */
public class LeastFunction extends GreatestFunction {

    public LeastFunction() {
        super("LEAST");
    }

    @Override
    protected ComparisonOperator replacesWhen() {
        return ComparisonOperator.SMALLER;
    }
}
