package GalraVio;

/**
 * A row of the table list of a catalog and schema (DatabaseMetadataProvider.getTables, putTables).
 */
public class TableInfo {
}
