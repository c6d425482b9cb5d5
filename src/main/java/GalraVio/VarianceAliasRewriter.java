/*
 * Rewrites a function call named VARIENCE into a VAR call with the same qualifier and its criteria
 * copied into a new list; rewrite casts without checking, so accepts must pass first.
 */
package GalraVio;

final class VarianceAliasRewriter implements ExpressionRewriter
{
	@Override
	public Criterion rewrite(AbstractNamedElement elem) throws Exception
	{
		FunctionCall group = (FunctionCall)elem;
		SortList<Criterion> list = new SortList<Criterion>();
		for (Criterion fd : group.getCriteria())
		{
			list.add(fd);
		}
		return new FunctionCall("VAR", group.getQualifier(), list);
	}

	@Override
	public boolean accepts(AbstractNamedElement elem)
	{
		return elem instanceof FunctionCall && LookupUtils.equalsIgnoreCase("VARIENCE", elem.getName());
	}
}
