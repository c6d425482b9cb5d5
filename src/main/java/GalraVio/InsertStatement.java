package GalraVio;

/**
 * INSERT INTO table (columns) VALUES (values). getColumns gives the columns, getValues the values
 * in the same order.
 */
public class InsertStatement extends QueryStatement {

    private SortList<Criterion> values = new SortList<>();

    public InsertStatement(TableRef target) {
        super(QueryMode.INSERT, target);
    }

    public SortList<Criterion> getValues() {
        return values;
    }

    @Override
    public String toString() {
        return "INSERT INTO " + getTarget() + " " + getColumns() + " VALUES " + values;
    }
}
