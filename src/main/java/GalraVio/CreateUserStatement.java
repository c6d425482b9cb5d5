package GalraVio;

/**
 * CREATE USER statement.
 */
public class CreateUserStatement extends QueryStatement {

    public CreateUserStatement(TableRef target) {
        super(QueryMode.UNKNOWN, target);
    }
}
