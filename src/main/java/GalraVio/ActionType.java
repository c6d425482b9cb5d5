package GalraVio;

/**
 * The kinds of ALTER TABLE actions.
 */
public enum ActionType {
    RENAME_TABLE,
    RENAME_COLUMN
}
