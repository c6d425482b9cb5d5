package GalraVio;

/**
 * Google Cloud SQL (MySQL) through the legacy App Engine driver.
 */
public class CloudSqlDriver extends BaseDriver
{
	@Override
	public String getDefaultDriverClassName()
	{
		return "com.google.cloud.sql.Driver";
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
		return new CloudSqlDriver();
	}
}
