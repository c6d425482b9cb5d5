package GalraVio;

/**
 * An object of a data source's catalog: a view, schema, sequence, procedure or index
 * (TableCatalog.listViews, listSchemas, listSequences, listProcedures, listIndexGroups).
 */
public class CatalogObject {
}
