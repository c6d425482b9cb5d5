package GalraVio;

/**
 * The expression a window function is called in.
 */
public interface QueryExpression {

    /** Whether the expression is an aggregate. */
    boolean isAggregate();
}
