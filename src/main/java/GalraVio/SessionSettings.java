package GalraVio;

/**
 * The schema settings of a session: the current schema, and whether it was set for the session
 * rather than taken by default.
 */
public interface SessionSettings {
    String getSchemaName();

    boolean hasSchemaOverride();
}
