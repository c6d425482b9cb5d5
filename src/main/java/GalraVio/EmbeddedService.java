package GalraVio;

/**
 * A service that runs inside this process; ProviderRouter gives all of them one cached provider.
 */
interface EmbeddedService extends ServiceInfo {
}
