package GalraVio;

/**
 * SELECT of a session variable (SELECT @@name).
 */
public class SelectVariableStatement extends QueryStatement {

    public SelectVariableStatement(TableRef target) {
        super(QueryMode.UNKNOWN, target);
    }
}
