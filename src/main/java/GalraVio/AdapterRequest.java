package GalraVio;

/**
 * The request type QueryAdapter binds.
 */
interface AdapterRequest {
}
