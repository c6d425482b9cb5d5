package GalraVio;

/**
 * An adapter service (DataAdapterBridge).
 */
interface AdapterService {
}
