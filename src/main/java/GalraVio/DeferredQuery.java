package GalraVio;

/**
 * A Fake query which is never executed in the way a regular query is executed.
 * Note: returns a result without rows when run.
 *
 */
final class DeferredQuery extends AbstractQueryTask
{

	/**
	 * Create a new DeferredQuery
	 * @param columns The complete metadata for the result set.
	 */
	public DeferredQuery(FieldInfo[] columns)
	{
		super(null, columns);
	}

	@Override
	public void execute()
	{
		// Don't actually do anything
	}

	@Override
	public QueryResult run() throws Exception
	{
		 // Null rows give a result with the full column metadata but no rows.
		 return new StaticQueryResult(columns, null, mode);
	}
}
