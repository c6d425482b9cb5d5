package GalraVio;

/**
 * A mapping of a name, in a map keyed by name (TableCatalog.applyMappings).
 */
public class NameMapping {
}
