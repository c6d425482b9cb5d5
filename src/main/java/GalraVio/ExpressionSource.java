package GalraVio;

/**
 * Source data for an expression
 */
interface ExpressionSource {
	/**
	 * Returns the expressions
	 */
	public QueryTree[] getExpressions();

	/**
	 * Whether duplicate expressions are removed.
	 */
	public boolean isDistinct();

	public int getCount();
}
