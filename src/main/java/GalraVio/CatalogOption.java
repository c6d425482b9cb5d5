package GalraVio;

/**
 * An option of a catalog (TableCatalog.indexOfOption).
 */
public class CatalogOption {
}
