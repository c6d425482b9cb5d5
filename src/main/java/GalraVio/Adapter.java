package GalraVio;

/**
 * An adapter (QueryAdapter).
 */
interface Adapter {
}
