package GalraVio;

/**
 * Snowflake through the maker's own driver (vendor-only).
 */
public class CDataSnowflakeDriver extends BaseDriver
{
	@Override
	public String getDefaultDriverClassName()
	{
		return "cdata.jdbc.snowflake.SnowflakeDriver";
	}

	@Override
	public DialectType getSqlDialectName()
	{
		return DialectType.Snowflake;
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
		return new CDataSnowflakeDriver();
	}
}
