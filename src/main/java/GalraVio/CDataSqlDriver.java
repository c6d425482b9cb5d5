package GalraVio;

/**
 * Microsoft SQL Server through the maker's own driver (vendor-only).
 */
public class CDataSqlDriver extends BaseDriver
{
	@Override
	public String getDefaultDriverClassName()
	{
		return "cdata.jdbc.sql.SQLDriver";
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
		return new CDataSqlDriver();
	}
}
