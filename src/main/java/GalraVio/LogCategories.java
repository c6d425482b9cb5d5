package GalraVio;

/**
 * Module names of log lines.
 */
final class LogCategories {

    /** Reading and converting data values. */
    public static final String DATA = "DATA";

    /** Planning and rewriting statements. */
    public static final String QUERY = "QUERY";

    private LogCategories() {
    }
}
