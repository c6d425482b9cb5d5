package GalraVio;

/**
 * The RENAME TO new-name action of an ALTER TABLE statement.
 */
public class RenameClause implements AlterAction {
    private final String newName;

    public RenameClause(String newName) {
        this.newName = newName;
    }

    public String getNewName() {
        return newName;
    }

    @Override
    public ActionType getActionType() {
        return ActionType.RENAME_TABLE;
    }
}
