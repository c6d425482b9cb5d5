package GalraVio;

/**
 * PostgreSQL through the maker's own driver (vendor-only).
 */
public class CDataPostgresDriver extends BaseDriver
{
	@Override
	public String getDefaultDriverClassName()
	{
		return "cdata.jdbc.postgresql.PostgreSQLDriver";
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
		return new CDataPostgresDriver();
	}
}
