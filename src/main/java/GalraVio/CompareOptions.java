package GalraVio;

/**
 * How two cursor values are compared (ValueCursor.compare): the comparison options.
 */
public interface CompareOptions {
}
