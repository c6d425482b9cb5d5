package GalraVio;

/**
 * An extra column of a system table: its column, filled from the attribute of the same name of
 * each listed item.
 */
public class ColumnExtension {

    private final FieldInfo column;

    public ColumnExtension(FieldInfo column) {
        this.column = column;
    }

    public FieldInfo getColumn() {
        return column;
    }

    public String getName() {
        return column.getName();
    }
}
