package GalraVio;

/**
 * An entry of a PropertyRegistry, looked up by name.
 */
interface RegistryEntry {
}
