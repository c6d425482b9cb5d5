package GalraVio;

/**
 * UPSERT INTO table ... statement.
 */
public class UpsertStatement extends QueryStatement {

    public UpsertStatement(TableRef target) {
        super(QueryMode.UPSERT, target);
    }
}
