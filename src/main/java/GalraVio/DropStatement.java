package GalraVio;

/**
 * DROP statement.
 */
public class DropStatement extends QueryStatement {

    public DropStatement(TableRef target) {
        super(QueryMode.UNKNOWN, target);
    }
}
