package GalraVio;

/**
 * The session a result reader runs in; the reader only hands it on.
 */
interface Session {
}
