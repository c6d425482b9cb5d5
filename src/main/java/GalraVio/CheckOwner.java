package GalraVio;

/**
 * Owner of an ActiveCheckable.
 */
interface CheckOwner {
}
