package GalraVio;

/**
 * The adapter type DataAdapterBridge binds.
 */
interface DataAdapter {
}
