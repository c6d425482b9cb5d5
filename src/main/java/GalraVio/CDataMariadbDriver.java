package GalraVio;

/**
 * MariaDB through the maker's own driver (vendor-only).
 */
public class CDataMariadbDriver extends BaseDriver
{
	@Override
	public String getDefaultDriverClassName()
	{
		return "cdata.jdbc.mariadb.MariaDBDriver";
	}

	@Override
	public DialectType getSqlDialectName()
	{
		return DialectType.MySql;
	}

	@Override
	public String getIdentifierFormat()
	{
		return "`%s`";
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
		return new CDataMariadbDriver();
	}
}
