package GalraVio;

/**
 * ALTER ... statement.
 */
public class AlterStatement extends QueryStatement {

    public AlterStatement(TableRef target) {
        super(QueryMode.UNKNOWN, target);
    }
}
