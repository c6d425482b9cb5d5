package GalraVio;

/**
 * A hook a converter can be given for its values.
 */
public interface ValueHandler {
}
