package GalraVio;

/**
 * Metadata of a column as a catalog lists it (TableCatalog.listColumnsFor,
 * DatabaseMetadataProvider.getColumns, getColumnPrivileges).
 */
public class ColumnInfo {
}
