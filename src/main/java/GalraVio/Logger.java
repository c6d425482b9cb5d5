package GalraVio;

/**
 * Where a component such as QpackCodec reports what it does; the owner hands one in.
 */
interface Logger {
    void log(int level, String message, String category);

    /** Logs a message of a category (log with the arguments in that order). */
    default void logCategory(int level, String category, String message) {
        log(level, message, category);
    }
}
