package GalraVio;

/**
 * Source or target of a WiringRegistry.
 */
class WiringEndpoint {
}
