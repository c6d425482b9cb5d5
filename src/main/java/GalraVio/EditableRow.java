package GalraVio;

/**
 * A row whose values may be marked as open to change.
 */
public interface EditableRow {

    void setEditable(boolean editable);
}
