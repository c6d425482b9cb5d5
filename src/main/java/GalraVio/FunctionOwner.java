package GalraVio;

/**
 * What a window function belongs to: the query whose rows it runs over.
 */
public interface FunctionOwner {
}
