package GalraVio;

/**
 * Read access to named settings (the connection's properties), looked up by name without regard to case.
 */
public interface StringSource {
    String get(String name);

    String getProperty(String name);

    /** The named setting read as a boolean ("true"/"false", any case); otherwise when it is not set. */
    default boolean getBoolean(String name, boolean otherwise) {
        String value = get(name);
        if (value == null || value.trim().length() == 0) {
            return otherwise;
        }
        return "true".equalsIgnoreCase(value.trim());
    }
}
