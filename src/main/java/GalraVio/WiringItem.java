package GalraVio;

/**
 * An item of a WiringRegistry.
 */
class WiringItem {
}
