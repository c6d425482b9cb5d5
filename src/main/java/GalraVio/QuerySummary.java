package GalraVio;

/**
 * The summary of the query a result reader reads; the reader only hands it on.
 */
interface QuerySummary {
}
