package GalraVio;

/**
 * A range of nodes between two indexes (AstNode.slice).
 */
public interface NodeRange {
}
