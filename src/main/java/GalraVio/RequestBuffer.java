package GalraVio;

/**
 * Buffer of a SessionHandler's request.
 */
class RequestBuffer {
}
