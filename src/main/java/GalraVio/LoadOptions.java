package GalraVio;

/**
 * The options for loading the details of a file-backed table (TableCatalog.loadDetails).
 */
public class LoadOptions {
}
