package GalraVio;

/**
 * An element attached under a tree node (AstNode.attach, getChildren).
 */
public interface NodeElement {
}
