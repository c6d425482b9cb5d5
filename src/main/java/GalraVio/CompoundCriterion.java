package GalraVio;

/**
 * left AND right, left OR right.
 */
public class CompoundCriterion extends Criterion {

    private Criterion left;
    private final LogicalOperator operator;
    private Criterion right;

    public CompoundCriterion(Criterion left, LogicalOperator operator, Criterion right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    public Criterion getLeft() {
        return left;
    }

    public Criterion getRight() {
        return right;
    }

    public LogicalOperator getOperator() {
        return operator;
    }

    @Override
    protected void copyFrom(Criterion c) {
        CompoundCriterion source = (CompoundCriterion) c;
        left = source.left.clone();
        right = source.right.clone();
    }

    @Override
    public String toString() {
        return "(" + left + (operator == LogicalOperator.And ? " AND " : " OR ") + right + ")";
    }
}
