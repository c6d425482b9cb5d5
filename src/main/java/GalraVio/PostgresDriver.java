package GalraVio;

/**
 * PostgreSQL through the PgJDBC driver.
 */
public class PostgresDriver extends BaseDriver
{
	@Override
	public String getDefaultDriverClassName()
	{
		return "org.postgresql.Driver";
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
		return new PostgresDriver();
	}
}
