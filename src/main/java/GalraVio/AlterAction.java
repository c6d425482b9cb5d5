package GalraVio;

/**
 * The action of an ALTER TABLE statement (RENAME TO, RENAME COLUMN ...), with its kind.
 */
public interface AlterAction extends Action {
    ActionType getActionType();
}
