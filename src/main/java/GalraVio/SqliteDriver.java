package GalraVio;

/**
 * SQLite through the Xerial driver.
 */
public class SqliteDriver extends BaseDriver
{
	@Override
	public String getDefaultDriverClassName()
	{
		return "org.sqlite.JDBC";
	}

	@Override
	public DialectType getSqlDialectName()
	{
		return DialectType.Sqlite;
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
		return new SqliteDriver();
	}
}
