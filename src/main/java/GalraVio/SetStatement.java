package GalraVio;

/**
 * SET name = value statement.
 */
public class SetStatement extends QueryStatement {

    public SetStatement(TableRef target) {
        super(QueryMode.UNKNOWN, target);
    }
}
