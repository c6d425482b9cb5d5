package GalraVio;

/**
 * CREATE TABLE statement.
 */
public class CreateTableStatement extends QueryStatement {

    public CreateTableStatement(TableRef target) {
        super(QueryMode.UNKNOWN, target);
    }
}
