package GalraVio;

/**
 * The state of a window function over the rows of its window: a cursor whose value is the function's value
 * for the current row.
 */
public abstract class WindowState extends SimpleValueCursor {

    protected WindowState(int sqlType) {
        super(null, sqlType, null);
    }
}
