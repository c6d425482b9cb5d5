/*
 * Turns a VAR_POP function call into a VARP call with the same arguments and alias.
 */
package GalraVio;

final class VarPopRewriter implements ExpressionRewriter
{
	@Override
	public Criterion rewrite(AbstractNamedElement expr)
			throws Exception
	{
		// Assumes matches accepted expr; anything other than a FunctionCall fails this cast.
		FunctionCall fg = (FunctionCall)expr;

		SortList<Criterion> list = new SortList<Criterion>();
		for (Criterion exp : fg.getArguments()) {
			list.add(exp);
		}

		return new FunctionCall("VARP", fg.getAlias(), list);
	}

	@Override
	public boolean matches(AbstractNamedElement expr) {
		return ((expr instanceof FunctionCall)) && (LookupUtils.equalsIgnoreCase("VAR_POP", (expr).getName()));
	}

	VarPopRewriter() {
	}
}
