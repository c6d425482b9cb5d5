package GalraVio;

/**
 * Context of a connection.
 */
interface ConnectionContext {

    /** The catalog metadata of the connection; null when it has none. */
    default Metadata getMetadata() {
        return null;
    }
}
