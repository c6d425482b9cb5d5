package GalraVio;

/**
 * A child added under an executable node (ExecutableNode.addChild).
 */
public interface ChildElement {
}
