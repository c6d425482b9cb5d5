package GalraVio;

/**
 * A statement that names a schema of its own (USE schema, SHOW TABLES FROM schema, ...).
 */
public interface SchemaStatement {
    String getSchemaName();
}
