package GalraVio;

/**
 * The result bound to a query (TableCatalog.bindResult, getBinding).
 */
public class ResultBinding {
}
