package GalraVio;

/**
 * MySQL through MySQL Connector/J (its legacy class name).
 */
public class MysqlDriver extends BaseDriver
{
	@Override
	public String getDefaultDriverClassName()
	{
		return "com.mysql.jdbc.Driver";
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
		return new MysqlDriver();
	}
}
