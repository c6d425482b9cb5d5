package GalraVio;

/**
 * Receives the events of a provider; ProviderRouter registers its listeners on every provider it
 * hands out.
 */
interface ProviderListener {
}
