package GalraVio;

/**
 * The children of an executable node of one kind (ExecutableNode.getChild, getChildren2).
 */
public interface NodeGroup {
}
