package GalraVio;

/**
 * Handler of a SessionHandler's request.
 */
interface RequestHandler {
}
