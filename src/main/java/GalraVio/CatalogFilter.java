package GalraVio;

/**
 * A filter on the objects of a catalog (TableCatalog.setFilters).
 */
public class CatalogFilter {
}
