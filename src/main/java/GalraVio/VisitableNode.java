package GalraVio;

/**
 * A node an ExpressionVisitor evaluates, with an argument of type P.
 */
public interface VisitableNode<P> {
}
