package GalraVio;

/**
 * The JDBC-ODBC bridge (removed from the JDK in Java 8); no dialect of its own.
 */
public class OdbcBridgeDriver extends BaseDriver
{
	@Override
	public String getDefaultDriverClassName()
	{
		return "sun.jdbc.odbc.JdbcOdbcDriver";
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
		return new OdbcBridgeDriver();
	}
}
