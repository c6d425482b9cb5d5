package GalraVio;

/**
 * Amazon Redshift (PostgreSQL dialect) through Amazon's driver.
 */
public class RedshiftDriver extends BaseDriver
{
	@Override
	public String getDefaultDriverClassName()
	{
		return "com.amazon.redshift.jdbc.Driver";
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
	public boolean supportsSchemas()
	{
		return true;
	}

	@Override
	public BaseDriver newDriver()
	{
		return new RedshiftDriver();
	}
}
