package GalraVio;

/**
 * Context handed to a Handler with each event.
 */
interface BindContext {
}
