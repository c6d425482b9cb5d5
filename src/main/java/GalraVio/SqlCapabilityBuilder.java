package GalraVio;

/**
 * What a database's SQL accepts, as BaseDriver.buildDialect reports it for SqlConverter: the
 * identifier format (a String.format pattern such as "\"%s\""), the parameter marker, and whether
 * DISTINCT, joins, sub-queries, Unicode string literals (N'...') and schema-qualified names are
 * supported. With quoteAll every identifier is quoted; otherwise only names that are not plain
 * identifiers or are SQL keywords.
 */
public class SqlCapabilityBuilder
{
	private final String identifierFormat;
	private final String paramMarker;
	private final boolean distinct;
	private final boolean joins;
	private final boolean subqueries;
	private final boolean unicode;
	private final boolean schemas;
	private final boolean quoteAll;

	public SqlCapabilityBuilder(String identifierFormat, String paramMarker, boolean distinct, boolean joins,
			boolean subqueries, boolean unicode, boolean schemas, boolean quoteAll)
	{
		this.identifierFormat = identifierFormat;
		this.paramMarker = paramMarker;
		this.distinct = distinct;
		this.joins = joins;
		this.subqueries = subqueries;
		this.unicode = unicode;
		this.schemas = schemas;
		this.quoteAll = quoteAll;
	}

	/** The capabilities with only the names that need it quoted (not quoteAll). */
	public SqlCapabilityBuilder(String identifierFormat, String paramMarker, boolean distinct, boolean joins,
			boolean subqueries, boolean unicode, boolean schemas)
	{
		this(identifierFormat, paramMarker, distinct, joins, subqueries, unicode, schemas, false);
	}

	/** The name written in the identifier format, e.g. "name" for "\"%s\"". */
	public String formatName(String name)
	{
		return String.format(identifierFormat, name);
	}

	public String getIdentifierFormat()
	{
		return identifierFormat;
	}

	public String getParamMarker()
	{
		return paramMarker;
	}

	public boolean supportsDistinct()
	{
		return distinct;
	}

	public boolean supportsJoins()
	{
		return joins;
	}

	public boolean supportsSubqueries()
	{
		return subqueries;
	}

	public boolean supportsUnicode()
	{
		return unicode;
	}

	public boolean supportsSchemas()
	{
		return schemas;
	}

	public boolean isQuoteAll()
	{
		return quoteAll;
	}
}
