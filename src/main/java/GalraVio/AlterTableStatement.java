package GalraVio;

/**
 * ALTER TABLE table action; the action SqlConverter writes is RENAME TO (RenameClause).
 */
public class AlterTableStatement extends AlterStatement {

    private AlterAction action;

    public AlterTableStatement(TableRef target) {
        super(target);
    }

    public void setTable(TableName table) {
        setTable(new TableRef(table.getCatalog(), table.getSchema(), table.getName()));
    }

    public AlterAction getAction() {
        return action;
    }

    public void setAction(AlterAction action) {
        this.action = action;
    }
}
