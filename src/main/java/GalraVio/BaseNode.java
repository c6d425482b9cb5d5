package GalraVio;

/**
 * Common root of the expression-tree node types.
 */
public interface BaseNode {
}
