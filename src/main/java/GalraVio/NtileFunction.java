/*
 * Implements the NTILE window function. validate checks where the call may appear. bindArgument
 * takes the bucket count from a positive INTEGER or BIGINT argument and stores it, with the
 * window's partition and order columns, in the NtileState.
 */
package GalraVio;

import java.sql.Types;

public class NtileFunction extends WindowFunctionBase
{
	public NtileFunction(final FunctionOwner owner, final FieldInfo outputColumn, final QueryExpression expr)
	{
		super(owner, outputColumn, expr);
	}

	/**
	 * The argument at outerRowNumber serves as the state when one exists; otherwise a new
	 * NtileState with one bucket is created.
	 */
	@Override
	protected WindowState createState(ExpressionList arguments, int outerRowNumber, boolean isOuterSorting)
	{
		// NTILE() defaults to 1.
		return  (arguments.size() > outerRowNumber ? (WindowState)arguments.getItem(outerRowNumber) : new NtileState(1L));
	}
	
	@Override
	public void validate(final String name,
				  final AstNode expr,
				  final AstNode inputColumn,
				  final AstNode subExpr,
				  final boolean isOuterSorting) throws Exception
	{
		if (subExpr == null)  checkArgument(name);

		if (isOuterSorting) checkOuterSorting(name);
		if (getExpression().isAggregate()) checkAggregate(name);

		// Only a resolved StandaloneExpression passes; anything else raises the 393217 error.
		if ((expr instanceof StandaloneExpression) && expr.isResolved()) return;
		throw ErrorFactory.create(new ErrorBuilder(393217, "Only an outer scope or standalone expressions and sub-queries are allowed in the function '" + "NTILE" + "'"));
	}

	@Override
	protected ValueCursor bindArgument(WindowState wf, ValueCursor cursor) throws Exception
	{
		long N = 0;
		int type = cursor.getSqlType();

		if (type != Types.INTEGER && type != Types.BIGINT)  throw ErrorFactory.create(new ErrorBuilder(393217, "Only constant integer value is allowed in the 'NTILE' argument."));

		// Other SQL types were rejected above, so each cast matches the type code. For example, an
		// INTEGER value of 4 gives N = 4.
		N = type == Types.INTEGER ? ((Integer)cursor.getValue()).intValue() : ((Long)cursor.getValue()).longValue();

		// Value has to be > 0
		if (N <= 0) throw ErrorFactory.create(new ErrorBuilder(393217, "Function '" + "NTILE" + "' takes only positive integer values"));

		final WindowExpression myExpr = (WindowExpression)getExpression();

		((NtileState)wf).setBucketCount(N, myExpr.getPartitionColumns(), myExpr.getOrderColumns());
		return wf;
	}
}
