package GalraVio;

/**
 * A query as a catalog resolves it and binds a result to it (TableCatalog.resolveQuery, bindResult,
 * getBinding).
 */
public class QueryContext {
}
