package GalraVio;

/**
 * Something that holds a named element on behalf of a rewriter (see AbstractNamedElement.setHolder).
 */
public interface ElementHolder {
}
