package GalraVio;

/**
 * Where a component such as QpackCodec reports what it does; the owner hands one in.
 */
interface Logger {
    void log(int level, String message, String category);
}
