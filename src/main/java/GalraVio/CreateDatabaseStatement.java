package GalraVio;

/**
 * CREATE DATABASE statement.
 */
public class CreateDatabaseStatement extends QueryStatement {

    public CreateDatabaseStatement(TableRef target) {
        super(QueryMode.UNKNOWN, target);
    }
}
