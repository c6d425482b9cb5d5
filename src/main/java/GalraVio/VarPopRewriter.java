package GalraVio;

/**
 * Rewrites VAR_POP(...) to VARP(...), keeping the arguments in order and the alias.
 */
final class VarPopRewriter implements ExpressionRewriter
{
	@Override
	public Criterion rewrite(AbstractNamedElement expr)
			throws Exception
	{
		FieldGroup fg = (FieldGroup)expr;

		SortList<Criterion> list = new SortList<Criterion>();
		for (Criterion exp : fg.getArguments()) {
			list.add(exp);
		}

		return new FieldGroup("VARP", fg.getAlias(), list);
	}

	@Override
	public boolean matches(AbstractNamedElement expr) {
		return ((expr instanceof FieldGroup)) && (LookupUtils.equalsIgnoreCase("VAR_POP", (expr).getName()));
	}

	VarPopRewriter() {
	}
}
