package GalraVio;

import java.util.ArrayList;

/**
 * Rows of string values under named columns (a temporary table, also called ResultRows), read with a
 * cursor: next() moves to the next row, getString reads a column of it by its 1-based index.
 */
public class ResultTable {

    private final String[] columns;
    private final ArrayList<String[]> rows = new ArrayList<String[]>();
    private String[] selectedColumns;
    private int position = -1;

    public ResultTable(String[] columns) {
        this.columns = columns;
    }

    public void addRow(String[] values) {
        rows.add(values);
    }

    public int getRowCount() {
        return rows.size();
    }

    public void rewind() {
        position = -1;
    }

    public boolean next() {
        if (position + 1 >= rows.size()) {
            position = rows.size();
            return false;
        }
        position++;
        return true;
    }

    /** The value of the current row at the 1-based column index. */
    public String getString(int index) throws ConversionException {
        if (position < 0 || position >= rows.size()) {
            throw ErrorFactory.create(ErrorCategory.SQL, "There is no current row.");
        }
        if (index < 1 || index > columns.length) {
            throw ErrorFactory.create(ErrorCategory.SQL, "Column index {0} is out of range.", "" + index);
        }
        return rows.get(position)[index - 1];
    }

    /** The 1-based index of the named column (any case), or 0. */
    public int getColumnIndex(String name) {
        return indexOf(name) + 1;
    }

    /** The 0-based index of the named column (any case), or -1. */
    public int indexOf(String name) {
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    /** The columns a statement selected from the table, or null for all. */
    public String[] getSelectedColumns() {
        return selectedColumns;
    }

    public void setSelectedColumns(String[] names) {
        this.selectedColumns = names;
    }
}
