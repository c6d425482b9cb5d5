package GalraVio;

/**
 * Context of a connection.
 */
interface ConnectionContext {
}
