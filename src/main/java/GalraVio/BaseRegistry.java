package GalraVio;

/**
 * A registry (PropertyRegistry); nothing is called on it beyond PropertyRegistry's own members.
 */
interface BaseRegistry {
}
