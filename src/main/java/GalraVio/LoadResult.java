package GalraVio;

/**
 * The result of loading the details of a file-backed table (TableCatalog.loadDetails).
 */
public class LoadResult {
}
