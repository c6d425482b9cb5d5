package GalraVio;

/**
 * The RENAME COLUMN old TO new action of an ALTER TABLE statement.
 */
public class RenameColumnAction implements AlterAction {
    private final ColumnRef oldColumn;
    private final ColumnRef newColumn;

    public RenameColumnAction(ColumnRef oldColumn, ColumnRef newColumn) {
        this.oldColumn = oldColumn;
        this.newColumn = newColumn;
    }

    public ColumnRef getOldColumn() {
        return oldColumn;
    }

    public ColumnRef getNewColumn() {
        return newColumn;
    }

    @Override
    public ActionType getActionType() {
        return ActionType.RENAME_COLUMN;
    }
}
