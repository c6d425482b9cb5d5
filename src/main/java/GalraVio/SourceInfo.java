package GalraVio;

/**
 * Where the rows of a node or a statement's source come from.
 */
public interface SourceInfo {

    /** Whether the source is derived (a nested query) rather than a table. */
    boolean isDerived();
}
