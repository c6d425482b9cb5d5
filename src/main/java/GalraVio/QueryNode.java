package GalraVio;

/**
 * A node of a query's plan (FlaggedExpressions: one that holds an expression list).
 */
public interface QueryNode {
}
