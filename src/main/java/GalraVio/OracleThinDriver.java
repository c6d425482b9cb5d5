package GalraVio;

/**
 * Oracle through its thin driver; the name may be given.
 */
public class OracleThinDriver extends BaseDriver
{
	public OracleThinDriver()
	{
	}

	public OracleThinDriver(String driverClassName)
	{
		setDriverClassName(driverClassName);
	}

	@Override
	public String getDefaultDriverClassName()
	{
		return "oracle.jdbc.OracleDriver";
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
		return new OracleThinDriver(getDriverClassName());
	}
}
