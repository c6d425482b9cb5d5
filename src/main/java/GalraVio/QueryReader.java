package GalraVio;

/**
 * Opens the reader of a query's rows.
 */
interface QueryReader {
    InnerReader open() throws Exception;
}
