package GalraVio;

/**
 * Read access to named settings (the connection's properties), looked up by name without regard to case.
 */
public interface StringSource {
    String get(String name);

    String getProperty(String name);
}
