package GalraVio;

/**
 * A row of the schema list of a catalog (DatabaseMetadataProvider.getSchemas, putSchemas).
 */
public class SchemaInfo {
}
