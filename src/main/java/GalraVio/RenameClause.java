package GalraVio;

/**
 * The RENAME TO new-name action of an ALTER TABLE statement.
 */
public class RenameClause {
    private final String newName;

    public RenameClause(String newName) {
        this.newName = newName;
    }

    public String getNewName() {
        return newName;
    }
}
