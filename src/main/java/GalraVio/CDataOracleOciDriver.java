package GalraVio;

/**
 * Oracle (OCI) through the maker's own driver (vendor-only).
 */
public class CDataOracleOciDriver extends BaseDriver
{
	@Override
	public String getDefaultDriverClassName()
	{
		return "cdata.jdbc.oracleoci.OracleOciDriver";
	}

	@Override
	public DialectType getSqlDialectName()
	{
		return DialectType.Oracle;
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
		return new CDataOracleOciDriver();
	}
}
