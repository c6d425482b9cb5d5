package GalraVio;

/**
 * REVOKE statement.
 */
public class RevokeStatement extends QueryStatement {

    public RevokeStatement(TableRef target) {
        super(QueryMode.UNKNOWN, target);
    }
}
