package GalraVio;

/**
 * The response type QueryAdapter binds.
 */
interface AdapterResponse {
}
