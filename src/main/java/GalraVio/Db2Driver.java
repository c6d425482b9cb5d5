package GalraVio;

/**
 * IBM Db2 through the JCC driver.
 */
public class Db2Driver extends BaseDriver
{
	@Override
	public String getDefaultDriverClassName()
	{
		return "com.ibm.db2.jcc.DB2Driver";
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
		return new Db2Driver();
	}
}
