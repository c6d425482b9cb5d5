package GalraVio;

/**
 * The status of a column of a catalog table (TableCatalog.getColumnStatus).
 */
public class ColumnStatus {
}
