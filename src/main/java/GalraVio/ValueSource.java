package GalraVio;

/**
 * Where the values of one field come from: a position in the rows of a RowSource.
 */
public interface ValueSource {
    boolean isAvailable();

    Object getValue(RowSource rows, int position) throws Exception;

    String getText(RowSource rows) throws Exception;

    FieldInfo getField();
}
