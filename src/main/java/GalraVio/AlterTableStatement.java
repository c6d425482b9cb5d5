package GalraVio;

/**
 * ALTER TABLE table action; the action SqlConverter writes is RENAME TO (RenameClause).
 */
public class AlterTableStatement extends AlterStatement {

    private Object action;

    public AlterTableStatement(TableRef target) {
        super(target);
    }

    public void setTable(TableName table) {
        setTable(new TableRef(table.getCatalog(), table.getSchema(), table.getName()));
    }

    public Object getAction() {
        return action;
    }

    public void setAction(Object action) {
        this.action = action;
    }
}
