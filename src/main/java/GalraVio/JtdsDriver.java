package GalraVio;

/**
 * Microsoft SQL Server through the jTDS driver.
 */
public class JtdsDriver extends BaseDriver
{
	@Override
	public String getDefaultDriverClassName()
	{
		return "net.sourceforge.jtds.jdbc.Driver";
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
		return new JtdsDriver();
	}
}
