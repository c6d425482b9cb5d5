package GalraVio;

/**
 * Row store with insert and update, a current row, a size and a reset.
 */
interface RowSource {
	
	void insert(ExpressionList v) throws Exception;
	void update(ExpressionList v) throws Exception;
	  
	ExpressionList current();

	int size();

	/** The value of a column (by its field index) in a row (by its position). */
	Object getValue(int column, int row) throws Exception;
	  
	void reset();
}
