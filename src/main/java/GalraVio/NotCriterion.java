package GalraVio;

/**
 * NOT operand.
 */
public class NotCriterion extends Criterion {

    private Criterion operand;

    public NotCriterion(Criterion operand) {
        this.operand = operand;
    }

    /** The negated condition (getOperand). */
    public Criterion getInner() {
        return getOperand();
    }

    public Criterion getOperand() {
        return operand;
    }

    @Override
    protected void copyFrom(Criterion c) {
        operand = ((NotCriterion) c).operand.clone();
    }

    @Override
    public String toString() {
        return "NOT " + operand;
    }
}
