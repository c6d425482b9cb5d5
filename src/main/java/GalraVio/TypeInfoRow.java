package GalraVio;

/**
 * A row of the data source's list of data types, as DatabaseMetaData.getTypeInfo gives them
 * (DatabaseMetadataProvider.getTypeInfo, putTypeInfo); not TypeInfo, the type an expression computes.
 */
public class TypeInfoRow {
}
