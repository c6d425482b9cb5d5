package GalraVio;

/**
 * Any other driver class name (e.g. H2's org.h2.Driver); no dialect of its own, so toSql writes standard
 * SQL as PostgreSQL's dialect does (an OFFSET without LIMIT as it is: H2 refuses SQLite's LIMIT -1).
 */
public class DefaultDriver extends BaseDriver
{
	private final String defaultDriverClassName;

	public DefaultDriver(String driverClassName)
	{
		defaultDriverClassName = driverClassName;
	}

	@Override
	public String getDefaultDriverClassName()
	{
		return defaultDriverClassName;
	}

	@Override
	public DialectType getSqlDialectName()
	{
		return DialectType.PostgreSql;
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
		return new DefaultDriver(defaultDriverClassName);
	}
}
