package GalraVio;

/**
 * Kind of a constant value in a parsed statement.
 */
public enum DataType {
    NULL,
    STRING,
    NUMBER,
    BOOLEAN,
    DATETIME
}
