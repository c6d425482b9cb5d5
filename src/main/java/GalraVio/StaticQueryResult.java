package GalraVio;

/**
 * A query result held in memory: the column metadata and the rows, with the converter for their values
 * (DeferredQuery.run). Null rows give a result with the columns and no rows.
 */
final class StaticQueryResult implements QueryResult {

	private final FieldInfo[] columns;
	private final Object[][] rows;
	private final DefaultTypeConverter converter;

	StaticQueryResult(FieldInfo[] columns, Object[][] rows, DefaultTypeConverter converter) {
		this.columns = columns;
		this.rows = rows == null ? new Object[0][] : rows;
		this.converter = converter;
	}
}
