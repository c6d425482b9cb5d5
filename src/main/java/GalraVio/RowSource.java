package GalraVio;

/**
 * Row store with insert and update, a current row, a size and a reset.
 */
interface RowSource {
	
	void insert(ExpressionList v) throws Exception;
	void update(ExpressionList v) throws Exception;
	  
	ExpressionList current();

	int size();
	  
	void reset();
}
