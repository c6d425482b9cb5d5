package GalraVio;

/**
 * A registry seen as a resource (PropertyRegistry); nothing is called on it beyond PropertyRegistry's
 * own members.
 */
interface RegistryResource {
}
