package GalraVio;

/**
 * Microsoft SQL Server through Microsoft's JDBC driver.
 */
public class SqlServerDriver extends BaseDriver
{
	@Override
	public String getDefaultDriverClassName()
	{
		return "com.microsoft.sqlserver.jdbc.SQLServerDriver";
	}

	@Override
	public DialectType getSqlDialectName()
	{
		return DialectType.SqlServer;
	}

	@Override
	public String getIdentifierFormat()
	{
		return "[%s]";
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
	public boolean supportsUnicode()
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
		return new SqlServerDriver();
	}
}
