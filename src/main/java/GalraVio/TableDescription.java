package GalraVio;

/**
 * The description of a catalog table (TableCatalog.describeTable).
 */
public class TableDescription {
}
