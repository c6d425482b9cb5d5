package GalraVio;

/**
 * Apache Derby (embedded; the network client's name maps here too).
 */
public class DerbyDriver extends BaseDriver
{
	@Override
	public String getDefaultDriverClassName()
	{
		return "org.apache.derby.jdbc.EmbeddedDriver";
	}

	@Override
	public DialectType getSqlDialectName()
	{
		return DialectType.Derby;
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
		return new DerbyDriver();
	}
}
