/*
 * Row processor that fills ComputedRowCursor rows and binds each finished row to the query context
 * and descriptors. Values are added to a row only when the first non-null value it sees has a long
 * or binary type.
 */
package GalraVio;

public class FilteringRowProcessor extends RowProcessor {

	/**
	 * Decided once by addValue and then applied to every later value.
	 */
	private boolean disableSelect = false;
	private boolean checkTypeOnRows = true;
	
	public FilteringRowProcessor(QueryContext query, FieldInfo identifier, FieldDescriptors descFields) {
		super(query, identifier, descFields);
	}

	@Override
	protected RowCursor getRow(ExpressionList identifierRows, int rowIndex, boolean flag) {
		// An index past the end gives a fresh ComputedRowCursor, e.g. with 2 rows, rowIndex 2
		// yields a new cursor.
		return identifierRows.size() <= rowIndex ? new ComputedRowCursor() : (RowCursor)identifierRows.elementAt(rowIndex);
	}
	
	@Override
	protected ValueCursor addValue(RowCursor rs, ValueCursor value) throws Exception {
		// The type test runs only on the first non-null value, and its result then holds for all
		// later values, even those of other types.
		if (checkTypeOnRows && !value.isNull()) {
			int rowType = value.getType();
			disableSelect = (rowType == ColumnTypes.TypeCode.LONG_VARCHAR.code() || rowType == ColumnTypes.TypeCode.LONG_VARBINARY.code() || rowType == ColumnTypes.TypeCode.VARBINARY.code())
					|| ColumnTypes.TypeCode.isLargeType(rowType);
			checkTypeOnRows = false;
		}
		if (disableSelect) {
			rs.add(value);
		}		
		return rs;
	}
	
	@Override
	protected ValueCursor completeRow(RowCursor rs) throws Exception {
		if (rs == null || rs.isNull()) {
			return rs;
		} else {
			// Every non-null row passed in must be a ComputedRowCursor, or this cast throws
			// ClassCastException.
			ComputedRowCursor crs = (ComputedRowCursor)rs;
			crs.bind(getContext(), getDescriptors());
			return crs;
		}
	}
	
}
