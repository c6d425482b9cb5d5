package GalraVio;

/**
 * Task to run the query operation.
 */
abstract class AbstractQueryTask {
	
	/** Base settings for the query. Please use buildSettings method to receive it. */
	protected final QuerySettings settings;
	
	/** Date default value */
	protected static final SageDate defaultValue = SageDate.nowUtc();
	
	/** Type conversion  */
	protected final DefaultTypeConverter mode = DefaultTypeConverter.DEFAULT;
	
	/** Base expression */
	protected QueryTree expression;
	
	/** The list of columns to be returned in the beginning of the query */
	protected FieldInfo[] columns;
	
	/** The name to be applied for settings. Null means no filter to apply */
	protected String filterName;
	
	/** The name of the table */
	protected String tableName;
	
	/** Internal context */
	protected TaskContext context;

	/** Internal alias */
	protected String alias;
	
	/**
	 * Create the task with the specified settings and columns
	 * @param settings	Base settings for the query
	 * @param columns	The columns to be returned
	 */
	protected AbstractQueryTask(QuerySettings settings, FieldInfo[] columns) {
		this.settings = settings;
		this.columns = columns;
	}
	
	/**
	 * Execute this task and return the results.
	 * @return Results of the query
	 * @throws Exception
	 */
	public abstract QueryResult run() throws Exception;

	public abstract void execute();

	/**
	 * Set the expression.
	 */
	public void setExpression(QueryTree expression) {
		this.expression = expression;
	}

	/**
	 * Set the filter name.
	 */
	public void setFilterName(String filterName) {
		this.filterName = filterName;
	}

	/**
	 * Set the table name.
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * Set context
	 */
	public void setContext(TaskContext context) {
		this.context = context;
	}

	/**
	 * Set the alias
	 */
	public void setAlias(String alias) {
		this.alias = alias;
	}
	
	/**
	 * Create all the settings to run this query. Please use this method to receive settings instead of settings field.
	 * @return New modifiable instance of settings.
	 */
	protected QuerySettings buildSettings() {
		if (settings == null) {
			// there are no settings, so create new one
			return new QuerySettings();
		}
		
		QuerySettings result = new QuerySettings();
		// An empty filter name is treated the same as a null one: all entries are copied.
		if (filterName != null && filterName.length() > 0) {
			// there is a filter name, so get a filter by this name
			SettingsEntry filter = settings.get(filterName);
			
			if (filter != null) {
				// the filter has been found, so add it to settings
				result.add(filter.name, filter.value);
			}
		}
		else {
			// there is no filter name, so add all settings
			result.entries.addAll(settings.entries);
		}
		return result;
	}
	
}
