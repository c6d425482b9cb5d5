package GalraVio;

/**
 * A named variable an Expression is evaluated against.
 */
public interface VariableEntry {
}
