package GalraVio;

/**
 * Base of the keyring classes.
 */
abstract class KeyRingBase {
}
