package GalraVio;

/**
 * Any other of the maker's own driver names (vendor-only); no dialect of its own, so toSql writes SQLite's.
 */
public class CDataGenericDriver extends BaseDriver
{
	private final String defaultDriverClassName;

	public CDataGenericDriver(String driverClassName)
	{
		defaultDriverClassName = driverClassName;
	}

	@Override
	public String getDefaultDriverClassName()
	{
		return defaultDriverClassName;
	}

	@Override
	public boolean supportsDistinct()
	{
		return true;
	}

	@Override
	public boolean supportsJoins()
	{
		return true;
	}

	@Override
	public boolean supportsSubqueries()
	{
		return true;
	}

	@Override
	public BaseDriver newDriver()
	{
		return new CDataGenericDriver(defaultDriverClassName);
	}
}
