package GalraVio;

/**
 * DELETE FROM table [WHERE condition].
 */
public class DeleteStatement extends QueryStatement {

    public DeleteStatement(TableRef target) {
        super(QueryMode.DELETE, target);
    }

    @Override
    public String toString() {
        return "DELETE FROM " + getTarget() + (getWhere() == null ? "" : " WHERE " + getWhere());
    }
}
