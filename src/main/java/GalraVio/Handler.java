package GalraVio;

/**
 * Receives events from a source until it is complete.
 */
interface Handler {
    void handle(int event, boolean tokenMode, BindContext source);

    boolean isComplete();
}
