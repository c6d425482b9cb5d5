package GalraVio;

/**
 * The settings of an open connection, handed to the parts that size and convert values.
 */
public interface ConnectionSettings {
}
