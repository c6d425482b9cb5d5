package GalraVio;

/**
 * The schema names are resolved against (MetadataBundle.getSchema; extended by
 * FunctionColumn.OverrideSchema).
 */
public abstract class Schema {
}
