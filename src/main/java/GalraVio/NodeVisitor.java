package GalraVio;

/**
 * Visits tree nodes (AstNode.accept).
 */
public interface NodeVisitor {
}
