/*
 * Visitor contract: evaluates a node with an argument of type P, returning R.
 */
package GalraVio;

public abstract interface ExpressionVisitor<R, P>
{
  public abstract R evaluate(VisitableNode<P> node, P argument)
    throws Exception;
}
