package GalraVio;

final class VarianceAliasRewriter implements ElementRewriter
{
	@Override
	public Criterion rewrite(AbstractNamedElement elem) throws Exception
	{
		FieldGroup group = (FieldGroup)elem;
		SortList<Criterion> list = new SortList<Criterion>();
		for (Criterion fd : group.getCriteria())
		{
			list.add(fd);
		}
		return new FieldGroup("VAR", group.getQualifier(), list);
	}

	@Override
	public boolean accepts(AbstractNamedElement elem)
	{
		// It matches only the exact spelling "VARIENCE", in any case, and rewrites it to a group
		// named "VAR".
		return elem instanceof FieldGroup && LookupUtils.equalsIgnoreCase("VARIENCE", elem.getName());
	}
}
