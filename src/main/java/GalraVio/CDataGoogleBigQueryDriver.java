package GalraVio;

/**
 * Google BigQuery through the maker's own driver (vendor-only).
 */
public class CDataGoogleBigQueryDriver extends BaseDriver
{
	@Override
	public String getDefaultDriverClassName()
	{
		return "cdata.jdbc.googlebigquery.GoogleBigQueryDriver";
	}

	@Override
	public DialectType getSqlDialectName()
	{
		return DialectType.BigQuery;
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
		return new CDataGoogleBigQueryDriver();
	}
}
