package GalraVio;

/**
 * USE database statement.
 */
public class UseStatement extends QueryStatement {

    public UseStatement(TableRef target) {
        super(QueryMode.UNKNOWN, target);
    }
}
