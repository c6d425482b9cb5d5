package GalraVio;

/**
 * A row of the index list of a table (DatabaseMetadataProvider.getIndexInfo, putIndexInfo).
 */
public class IndexInfo {
}
