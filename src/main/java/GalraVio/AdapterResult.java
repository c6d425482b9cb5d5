package GalraVio;

/**
 * The result type DataAdapterBridge binds.
 */
interface AdapterResult {
}
