package GalraVio;

/**
 * Root of the component classes; it has no members of its own.
 */
public abstract class UiElement {
}
