package GalraVio;

/**
 * How a table occurs in a statement: named directly, or as the source of a nested query.
 */
public enum TableKind {
    SimpleTable,
    NestedQuery
}
