package GalraVio;

/**
 * The SQL dialects SqlConverter writes; each vendor wrapper of BaseDriver names its own
 * (getSqlDialectName).
 */
public enum DialectType
{
	Sqlite,
	MySql,
	PostgreSql,
	SqlServer,
	Oracle,
	Derby,
	Db2,
	Snowflake,
	BigQuery,
	Databricks
}
