package GalraVio;

/**
 * A parsed query expression tree.
 */
interface QueryTree {
}
