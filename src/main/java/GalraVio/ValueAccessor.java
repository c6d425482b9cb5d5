package GalraVio;

/**
 * Access to the value of a NamedValueHolder, as the holder's createAccessor hands it out.
 */
interface ValueAccessor {
}
