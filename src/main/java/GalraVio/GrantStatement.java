package GalraVio;

/**
 * GRANT statement.
 */
public class GrantStatement extends QueryStatement {

    public GrantStatement(TableRef target) {
        super(QueryMode.UNKNOWN, target);
    }
}
