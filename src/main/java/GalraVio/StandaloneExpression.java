package GalraVio;

/**
 * A column-tree node that stands on its own (not inside another expression), as window functions require.
 */
public interface StandaloneExpression extends AstNode {
}
