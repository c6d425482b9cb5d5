package GalraVio;

/**
 * What a statement asks the connector to do.
 */
public enum QueryMode {
    UNKNOWN,
    SELECT,
    INSERT,
    UPDATE,
    UPSERT,
    DELETE,
    GETDELETED
}
