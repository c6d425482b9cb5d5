/*
 * Maps JDBC driver class names to BaseDriver subclasses and loads and connects through the named
 * java.sql.Driver. forUrl looks a name up in the shared static registry and returns that entry's
 * newDriver() result, or a generic fallback. connect loads the driver class reflectively, hands it
 * any token store object, and opens the connection. Subclasses supply capability flags and
 * identifier formats, which buildDialect caches in a SqlCapabilityBuilder that toSql gives to the
 * SQL converter for the driver's dialect.
 */
package GalraVio;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

public abstract class BaseDriver
{
	private static final Hashtable<String, BaseDriver> driverRegistry = new Hashtable();

	static final DerbyDriver derbyDriver = new DerbyDriver();
	static final CloudSqlDriver cloudSqlDriver = new CloudSqlDriver();
	static final SqlServerDriver sqlServerDriver = new SqlServerDriver();
	static final SqliteDriver sqliteDriver = new SqliteDriver();
	static final MysqlDriver mysqlDriver = new MysqlDriver();
	static final CDataMysqlDriver cdataMysqlDriver = new CDataMysqlDriver();
	static final OracleThinDriver oracleThinDriver = new OracleThinDriver();
	static final OracleThinDriver oracleThinDriverAlt = new OracleThinDriver("oracle.jdbc.OracleDriver");
	static final OracleThinDriver oracleThinDriverAltTwo = new OracleThinDriver("oracle.jdbc.OracleDriver");
	static final OracleOldDriver oracleOldDriver = new OracleOldDriver();
	static final OdbcBridgeDriver odbcBridgeDriver = new OdbcBridgeDriver();
	static final PostgresDriver postgresDriver = new PostgresDriver();
	static final Db2Driver db2Driver = new Db2Driver();
	static final MariadbDriver mariadbDriver = new MariadbDriver();
	static final CDataMariadbDriver cdataMariadbDriver = new CDataMariadbDriver();
	static final CDataOracleOciDriver cdataOracleOciDriver = new CDataOracleOciDriver();
	static final CDataSingleStoreDriver cdataSingleStoreDriver = new CDataSingleStoreDriver();

	static
	{
		// Every key is upper-cased because forUrl upper-cases the caller's string, so
		// "org.postgresql.driver" and "ORG.POSTGRESQL.DRIVER" both find postgresDriver. Both Derby
		// class names share the one derbyDriver instance, and "redshift" is a short alias with its
		// own RedshiftDriver.
		driverRegistry.put("org.apache.derby.jdbc.EmbeddedDriver".toUpperCase(), derbyDriver);
		driverRegistry.put("org.apache.derby.jdbc.ClientDriver".toUpperCase(), derbyDriver);
		driverRegistry.put("com.google.cloud.sql.Driver".toUpperCase(), cloudSqlDriver);
		driverRegistry.put("com.amazon.redshift.jdbc.Driver".toUpperCase(), new RedshiftDriver());
		driverRegistry.put("net.sourceforge.jtds.jdbc.Driver".toUpperCase(), new JtdsDriver());
		driverRegistry.put("redshift".toUpperCase(), new RedshiftDriver());
		driverRegistry.put("cdata.jdbc.redshift.RedshiftDriver".toUpperCase(), new CDataRedshiftDriver());
		driverRegistry.put("com.microsoft.sqlserver.jdbc.SQLServerDriver".toUpperCase(), sqlServerDriver);
		driverRegistry.put("org.sqlite.JDBC".toUpperCase(), sqliteDriver);
		driverRegistry.put("com.mysql.jdbc.Driver".toUpperCase(), mysqlDriver);
		driverRegistry.put("cdata.jdbc.mysql.MySQLDriver".toUpperCase(), cdataMysqlDriver);
		driverRegistry.put("oracle.jdbc.OracleDriver".toUpperCase(), oracleThinDriver);
		driverRegistry.put("oracle.jdbc.OracleDriver".toUpperCase(), oracleThinDriverAlt);
		driverRegistry.put("oracle.jdbc.OracleDriver".toUpperCase(), oracleThinDriverAltTwo);
		driverRegistry.put("oracle.jdbc.driver.OracleDriver".toUpperCase(), oracleOldDriver);
		driverRegistry.put("sun.jdbc.odbc.JdbcOdbcDriver".toUpperCase(), odbcBridgeDriver);
		driverRegistry.put("org.postgresql.Driver".toUpperCase(), postgresDriver);
		driverRegistry.put("com.ibm.db2.jcc.DB2Driver".toUpperCase(), db2Driver);
		driverRegistry.put("org.mariadb.jdbc.Driver".toUpperCase(), mariadbDriver);
		driverRegistry.put("cdata.jdbc.postgresql.PostgreSQLDriver".toUpperCase(), new CDataPostgresDriver());
		driverRegistry.put("cdata.jdbc.mariadb.MariaDBDriver".toUpperCase(), cdataMariadbDriver);
		driverRegistry.put("cdata.jdbc.db2.DB2Driver".toUpperCase(), new CDataDb2Driver());
		driverRegistry.put("cdata.jdbc.singlestore.SingleStoreDriver".toUpperCase(), new CDataSingleStoreDriver());
		driverRegistry.put("cdata.jdbc.oracleoci.OracleOciDriver".toUpperCase(), new CDataOracleOciDriver());
		driverRegistry.put("cdata.jdbc.databricks.DatabricksDriver".toUpperCase(), new CDataDatabricksDriver());
		driverRegistry.put("cdata.jdbc.googlebigquery.GoogleBigQueryDriver".toUpperCase(), new CDataGoogleBigQueryDriver());
		driverRegistry.put("cdata.jdbc.snowflake.SnowflakeDriver".toUpperCase(), new CDataSnowflakeDriver());
		driverRegistry.put("cdata.jdbc.sql.SQLDriver".toUpperCase(), new CDataSqlDriver());
		driverRegistry.put("cdata.jdbc.alloydb.AlloyDBDriver".toUpperCase(), new CDataAlloyDbDriver());
	}

	public Connection connect(String url, ClassLoader classLoader, Properties info)
			throws SQLException
	{
		Connection dbConnection;
		// An empty or null url is rejected with DriverLoadException before any class is loaded.
		if ((url != null) && (url.length() > 0))
		{
			Driver driver = null;
			try {
				// With no class loader, the class comes from Class.forName and is kept only if it
				// implements Driver. With a loader, the result is cast directly, so a non-Driver
				// class raises ClassCastException. The catch below turns any loading failure into
				// DriverLoadException carrying the cause's message.
				if (classLoader == null)
				{
					Object loadedClass = Class.forName(getDriverClassName()).newInstance();
					if ((loadedClass != null) && ((loadedClass instanceof Driver)))
						driver = (Driver)loadedClass;
				}
				else
				{
					driver = (Driver)classLoader.loadClass(getDriverClassName()).newInstance();
				}

			}
			catch (Exception e)
			{
				throw new DriverLoadException(MessageUtil.format("Unable to load the appropriate driver [{0}]. Details: {1}", getDriverClassName(), e.getMessage()));
			}
			try
			{
				if (driver == null)
				  throw new DriverLoadException(MessageUtil.format("Unable to load the appropriate driver [{0}]. Details: {1}", getDriverClassName(), "The driver class could not found."));

				// The TokenStoreFactory entry goes to the driver class by reflection, not as a
				// connection property. The finally removes it from the caller's Properties even
				// when the setter fails, so connect changes info as a side effect.
				if (info.containsKey("TokenStoreFactory"))
				{
					try
					{
						setDriverProperty(driver, "TokenStoreFactory", info.get("TokenStoreFactory"));
					}
					catch (Throwable e)
					{
						// Any failure of the reflective call surfaces as an SQLException wrapping
						// it. This includes the NoSuchMethodException from getMethod when the
						// driver has no setTokenStoreFactory.
						throw new SQLException(e);
					}
					finally
                    {
						info.remove("TokenStoreFactory"); // ensures this property is not visible to the driver
					}
				}
				dbConnection = driver.connect(url, info);
			}
			catch (SQLException e) {
				if ((null != e.getMessage()) && (e.getMessage().contains(url))) {
					throw new SQLException(e.getMessage().replace(url, "{Your Connection String}"), e.getSQLState(), e.getErrorCode(), e.getCause());
				}

				throw e;
			}
		}
		else
		{
			throw new DriverLoadException(MessageUtil.format("[{0}]: The connection string cannot be empty", getDriverClassName()));
		}
		return dbConnection;
	}

	/**
	 * The stored name falls back to getDefaultDriverClassName() when null or empty, and that
	 * default is cached. A non-null override wins over both, though the default is still cached.
	 * This is the name connect loads and error messages report.
	 */
	public String getDriverClassName()
	{
		if ((driverClassName == null) || (driverClassName.length() <= 0)) {
			driverClassName = getDefaultDriverClassName();
		}
		if (reservedWords.length > 0);

		if (driverClassNameOverride != null) {
			return driverClassNameOverride;
		}
		return driverClassName;
	}

	public void setDriverClassName(String className) {
		driverClassName = className;
	}

	public void setDriverClassNameOverride(String newName) {
		driverClassNameOverride = newName;
	}

	public abstract String getDefaultDriverClassName();

	/**
	 * A null argument is ignored and the previous array kept; the constructor starts it as an
	 * empty array.
	 */
	public void setReservedWords(String[] words)
	{
		if (words != null) {
			reservedWords = words;
		}
	}

	public String getIdentifierFormat()
	{
		return "\"%s\"";
	}

	public Object convertValue(Object value, int colType)
			throws SQLException
	{
		return value;
	}

	public int mapType(int sqlType) {
		return sqlType;
	}

	public DialectType getSqlDialectName()
	{
		return null;
	}

	public abstract boolean supportsDistinct();

	public abstract boolean supportsJoins();

	public abstract boolean supportsSubqueries();

	public boolean supportsTransactions()
	{
		return true;
	}

	public boolean supportsUnicode()
	{
		return false;
	}

	public boolean supportsSchemas()
	{
		return false;
	}

	/**
	 * Built once from the overridable hooks and cached, so later changes in what those hooks
	 * return are not seen. To rebuild it, setDialect must replace it or clear it with null.
	 */
	public SqlCapabilityBuilder buildDialect()
	{
		if (dialect == null)
		{
			SqlCapabilityBuilder builder = new SqlCapabilityBuilder(getIdentifierFormat(), getParamMarker(), supportsDistinct(), supportsJoins(), supportsSubqueries(), supportsUnicode(), supportsSchemas(), false);

			dialect = builder;
		}
		return dialect;
	}

	public void setDialect(SqlCapabilityBuilder caps)
	{
		dialect = caps;
	}

	public String getParamMarker()
	{
		return "?";
	}

	public boolean isInitialized() {
		return initialized;
	}

	public abstract BaseDriver newDriver();

	public static BaseDriver forUrl(String connectString)
			throws SQLException
	{
		// "cdata.android.sqlite", compared ignoring case, loads a factory class by name instead of
		// using the registry.
		boolean isAndroidFactory = (!LookupUtils.isNullOrEmpty(connectString)) && (LookupUtils.equalsIgnoreCase(connectString, "cdata.android.sqlite"));

		if (isAndroidFactory) {
			try {
				return (BaseDriver)Class.forName("core.SqlAndroidFactory").newInstance();
			} catch (Exception e) {
				throw new DriverLoadException(e.getMessage());
			}
		}

		BaseDriver baseDriver = null;
		// A null string reaches toUpperCase and throws NullPointerException. An unknown name
		// beginning with "cdata.jdbc." (case-sensitive) gets CDataGenericDriver; any other, such
		// as "org.h2.Driver", gets DefaultDriver.
		BaseDriver driver = driverRegistry.get(connectString.toUpperCase());
		if (driver != null)
			baseDriver = driver.newDriver();
		else if (connectString.startsWith("cdata.jdbc."))
		{
			baseDriver = new CDataGenericDriver(connectString);
		} else {
			baseDriver = new DefaultDriver(connectString);
		}

		return baseDriver;
	}

	public String toSql(QueryDefinition queryDefinition)
			throws Exception
	{
		SqlConverter convertor;
		// Drivers without a dialect name fall back to the "Sqlite" converter, which still receives
		// this driver's cached capabilities.
		if (getSqlDialectName() == null)
			convertor = SqlConverter.forDialectName("Sqlite");
		else {
			convertor = SqlConverter.forDialect(getSqlDialectName());
		}

		convertor.setCapabilities(buildDialect());

		return convertor.convert(queryDefinition.getStatement());
	}

	public String formatName(String value) throws Exception
	{
		// OracleThinDriver and DerbyDriver, and their subclasses, upper-case the whole formatted
		// name: with the default format, "abc" becomes "\"ABC\"".
		return ((this instanceof OracleThinDriver)) || ((this instanceof DerbyDriver)) ? formatIdentifier(value).toUpperCase() : formatIdentifier(value);
	}

	public String buildCriteria(String objectName, String tableName, List<String> columnsNeededCalculatedMetaColumns, int[] indices)
			throws Exception
	{
		return null;
	}

	public String getSpecialClause()
			throws Exception
	{
		return null;
	}

	public String formatIdentifier(String value)
	{
		return String.format(getIdentifierFormat(), new Object[] { value });
	}

	public static void setDriverProperty(Driver driver, String property, Object value)
			throws Exception
	{
		// Returns silently when value or driver is null, and acts only on the TokenStoreFactory
		// property name, ignoring case. The setter is invoked with a null receiver, which
		// reflection accepts for a static method.
		if ((null == value) || (null == driver)) {
			return;
		}
		if (LookupUtils.equalsIgnoreCase(property, "TokenStoreFactory"))
		{
			Method setter = driver.getClass().getMethod("setTokenStoreFactory", new Class[] { java.lang.Object.class });

			if (null != setter)
				setter.invoke(null, new Object[] { value });
		}
	}

	private String driverClassName;
	private String[] reservedWords;
	private SqlCapabilityBuilder dialect;
	private String driverClassNameOverride;
	private boolean initialized = false;

	public BaseDriver() {
		reservedWords = new String[0];
	}
}
