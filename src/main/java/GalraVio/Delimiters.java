package GalraVio;

/**
 * Separators of SQL text.
 */
public enum Delimiters {
    /** Between the parts of a qualified name: catalog.schema.table. */
    NAME_SEPARATOR(".");

    public final String value;

    Delimiters(String value) {
        this.value = value;
    }
}
