/*
 * Adapts a session's property map and one query to the connector interface. It hands out
 * identifier and value quoters, the type converter and metadata, all built from the session's
 * syntax settings, and it looks up columns among the given definitions. A result set normally
 * comes from the session's source for the query. If applySetting has first recorded a
 * resolved-source string, a factory builds the result set instead. On close, every stored task
 * that is a ThrowingTask runs before the base close.
 */
package GalraVio;

import java.util.Hashtable;

@SuppressWarnings("rawtypes")
public class ConnectorDataSource extends ConnectorBase {

	private PropertyMap sessionContext;
	private QueryStatement query;
	private FieldInfo[] columnDefs;
	private DataSourceMetadata metadata;
	private Quoter valueQuoter;
	private Quoter identifierQuoter;
	private String resolvedSource;
	private RowCounter rowCounter;

	public ConnectorDataSource(PropertyMap sessionContext, QueryStatement query, FieldInfo[] columnDefs) {
		this.sessionContext = sessionContext;
		this.query = query;
		this.columnDefs = columnDefs;

		this.metadata = new DataSourceMetadata(sessionContext.getIdentifierSyntax());
		this.identifierQuoter = new Quoter(sessionContext.getIdentifierSyntax());
		this.valueQuoter = new Quoter(sessionContext.getValueSyntax());
		// Defaults to false when the session lacks the property.
		this.acceptDateTimeStrings = sessionContext.getBoolean("AcceptDateTimeStringFromSource", false);
	}

	public void applySetting(PropertyKey key, Object value) {
		// Only this key is kept; any other key is ignored.
		if (PropertyKey.SourceResolvesFunctions == key) {
			this.resolvedSource = (String) value;
		}
	}

	/**
	 * -1 means no counter was supplied through setRowCounter.
	 */
	public int getRowCount() {
		if (rowCounter != null) {
			return rowCounter.count();
		}
		return -1;
	}

	@Override
	public void close() {
		if (tasks != null) {
			for (Object t : tasks.values()) {
				if (t instanceof ThrowingTask) {
					// Failures are swallowed so that each remaining task still runs and
					// super.close() is always reached.
					try {
						((ThrowingTask) t).execute();
					} catch (Exception e) {
						// ignore - cleaning up
					}
				}
			}
		}
		super.close();
	}

	@Override
	public StringSource getConnection() {
		return sessionContext;
	}

	@Override
	public Formatter getIdentifierFormatter() {
		return identifierQuoter;
	}

	@Override
	public Formatter getValueFormatter() {
		return valueQuoter;
	}

	@Override
	public TypeConverter getDialect() {
		return sessionContext.getTypeConverter();
	}

	@Override
	public FieldInfo findColumn(AbstractNamedElement col) throws Exception {
		if (columnDefs != null) {
			String description = col.getDescription();
			for (int i = 0; i < columnDefs.length; i++) {
				FieldInfo fInfo = columnDefs[i];
				String alias = null;

				// Aliased fields are matched by alias and others by name, ignoring case, and the
				// first match wins. The method returns null when columnDefs is null or nothing
				// matches.
				if (fInfo instanceof AliasedField) {
					alias = fInfo.getAlias();
				} else {
					alias = fInfo.getName();
				}

				if (LookupUtils.equalsIgnoreCase(description, alias)) {
					return fInfo;
				}
			}
		}
		return null;
	}

	@Override
	public ResultSetSource createResultSet(FieldGroup group) throws Exception {
		if (resolvedSource != null) {
			// The session's source is looked up without a query and cast to a factory. That
			// factory then builds the result set from the query, group and resolved-source string.
			ResultSetFactory rsFactory = (ResultSetFactory) sessionContext.resolveSource((QueryStatement) null);
			return ResultSetFactory.create(rsFactory, sessionContext.getEngine(), query, group, resolvedSource);
		}
		return sessionContext.resolveSource(query).open(group, false);
	}

	@Override
	public boolean acceptsDateTimeStrings() {
		return acceptDateTimeStrings;
	}

	@Override
	public Hashtable<String, Object> getFunctions() {
		initFunctions();
		return functions;
	}

	@Override
	public Metadata getMetadata() {
		return metadata;
	}

	/**
	 * Fills the map once, on the first call, so the date and time values are captured then and
	 * repeated calls return the same ones. The map is assigned before the puts, so if an
	 * evaluation throws, the entries added so far stay and the fill is not retried.
	 */
	private void initFunctions() {
		if (functions == null) {
			try {
				QueryEngineContext qctx = new QueryEngineContext(sessionContext);
				functions = new Hashtable<String, Object>();
				functions.put("CURRENT_TIMESTAMP", new CurrentTimestampFunction().evaluate(qctx, null));
				functions.put("CURRENT_DATE", new CurrentDateFunction().evaluate(qctx, null));
				functions.put("CURDATE", new CurrentDateFunction().evaluate(qctx, null));
				functions.put("CURRENT_TIME", new CurrentTimeFunction().evaluate(qctx, null));
				functions.put("SYSDATETIME", new SysDateTimeFunction().evaluate(qctx, null));
				functions.put("SYSUTCDATETIME", new SysUtcDateTimeFunction().evaluate(qctx, null));
				functions.put("GETDATE", new GetDateFunction().evaluate(qctx, null));
				functions.put("GETUTCDATE", new GetUtcDateFunction().evaluate(qctx, null));
			} catch (Exception e) {

			}
		}
	}

	public void setRowCounter(RowCounter counter) {
		this.rowCounter = counter;
	}

}
