package GalraVio;

/**
 * DESCRIBE table statement.
 */
public class DescribeStatement extends QueryStatement {

    public DescribeStatement(TableRef target) {
        super(QueryMode.UNKNOWN, target);
    }
}
