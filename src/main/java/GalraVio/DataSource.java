package GalraVio;

/**
 * Source of the data a DataSourceReader or IndexedFormatter works on.
 */
interface DataSource {
}
