package GalraVio;

/**
 * IBM Db2 through the maker's own driver (vendor-only).
 */
public class CDataDb2Driver extends BaseDriver
{
	@Override
	public String getDefaultDriverClassName()
	{
		return "cdata.jdbc.db2.DB2Driver";
	}

	@Override
	public DialectType getSqlDialectName()
	{
		return DialectType.Db2;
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
		return new CDataDb2Driver();
	}
}
