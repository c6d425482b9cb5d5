package GalraVio;

/**
 * MariaDB through MariaDB Connector/J.
 */
public class MariadbDriver extends BaseDriver
{
	@Override
	public String getDefaultDriverClassName()
	{
		return "org.mariadb.jdbc.Driver";
	}

	@Override
	public DialectType getSqlDialectName()
	{
		return DialectType.MySql;
	}

	@Override
	public String getIdentifierFormat()
	{
		return "`%s`";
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
	public boolean supportsSchemas()
	{
		return true;
	}

	@Override
	public BaseDriver newDriver()
	{
		return new MariadbDriver();
	}
}
