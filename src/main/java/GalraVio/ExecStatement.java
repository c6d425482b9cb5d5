package GalraVio;

/**
 * EXEC procedure statement.
 */
public class ExecStatement extends QueryStatement {

    public ExecStatement(TableRef target) {
        super(QueryMode.UNKNOWN, target);
    }
}
