package GalraVio;

/**
 * left operator right: a = 1, NAME LIKE 'A%', ID IN (1, 2), X IS NULL, ID IN (SELECT ...).
 */
public class Comparison extends Criterion {

    private Criterion left;
    private final ComparisonOperator operator;
    private Criterion right;

    public Comparison(Criterion left, ComparisonOperator operator, Criterion right) {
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
    }

    @Override
    public String toString() {
        return left + " " + operator.toSql() + " " + right;
    }
}
