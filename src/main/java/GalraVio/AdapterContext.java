package GalraVio;

/**
 * What a BridgeBase adapter runs in.
 */
interface AdapterContext {
}
