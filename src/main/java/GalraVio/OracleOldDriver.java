package GalraVio;

/**
 * Oracle through the legacy class name of its thin driver.
 */
public class OracleOldDriver extends BaseDriver
{
	@Override
	public String getDefaultDriverClassName()
	{
		return "oracle.jdbc.driver.OracleDriver";
	}

	@Override
	public DialectType getSqlDialectName()
	{
		return DialectType.Oracle;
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
		return new OracleOldDriver();
	}
}
