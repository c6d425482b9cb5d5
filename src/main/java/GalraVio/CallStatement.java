package GalraVio;

/**
 * CALL procedure statement.
 */
public class CallStatement extends QueryStatement {

    public CallStatement(TableRef target) {
        super(QueryMode.UNKNOWN, target);
    }
}
