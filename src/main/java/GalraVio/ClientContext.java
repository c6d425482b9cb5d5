package GalraVio;

/**
 * The client a result reader reads for; the reader only hands it on.
 */
interface ClientContext {
}
