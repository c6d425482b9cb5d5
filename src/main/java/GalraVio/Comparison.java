package GalraVio;

/**
 * left operator right: a = 1, NAME LIKE 'A%', ID IN (1, 2), X IS NULL, ID IN (SELECT ...).
 */
public class Comparison extends Criterion {

    private Criterion left;
    private final ComparisonOperator operator;
    private Criterion right;
    private final boolean negated;
    private Criterion escape;

    public Comparison(Criterion left, ComparisonOperator operator, Criterion right) {
        this(false, operator, left, right, null);
    }

    /**
     * A comparison with its NOT flag and the ESCAPE value of a LIKE pattern (null without ESCAPE).
     */
    public Comparison(boolean negated, ComparisonOperator operator, Criterion left, Criterion right, Criterion escape) {
        this.negated = negated;
        this.left = left;
        this.operator = operator;
        this.right = right;
        this.escape = escape;
    }

    /** True when the comparison is negated (NOT). */
    public boolean isNegated() {
        return negated;
    }

    /** The ESCAPE value of a LIKE pattern, null without one. */
    public Criterion getEscape() {
        return escape;
    }

    public Criterion getLeft() {
        return left;
    }

    public Criterion getRight() {
        return right;
    }

    /**
     * The name of the column on the left side; null when the left side is not a column.
     */
    public String getColumnName() {
        return left instanceof AbstractNamedElement ? ((AbstractNamedElement) left).getName() : null;
    }

    /**
     * The operator as written in SQL (=, <>, LIKE, IN, ...).
     */
    public String getOperatorText() {
        return operator.toSql();
    }

    public ComparisonOperator getOperator() {
        return operator;
    }

    @Override
    protected void copyFrom(Criterion c) {
        Comparison source = (Comparison) c;
        left = source.left == null ? null : source.left.clone();
        right = source.right == null ? null : source.right.clone();
        escape = source.escape == null ? null : source.escape.clone();
    }

    @Override
    public String toString() {
        return (negated ? "NOT " : "") + left + " " + operator.toSql() + " " + right
                + (escape != null ? " ESCAPE " + escape : "");
    }
}
