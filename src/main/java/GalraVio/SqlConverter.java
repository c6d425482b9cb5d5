package GalraVio;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Writes a statement tree (SqlParser's) as SQL text in one dialect, within the capabilities that
 * BaseDriver.buildDialect reports: SELECT (row limits as the dialect writes them), INSERT,
 * UPDATE, DELETE, DROP TABLE and ALTER TABLE ... RENAME. Literals are written as the dialect's
 * literals (string quotes and backslashes escaped, booleans as TRUE/FALSE or 1/0).
 */
public class SqlConverter
{
	/** Words written quoted when they are used as names. */
	private static final Set<String> KEYWORDS = new HashSet<String>(Arrays.asList("ALL", "ALTER", "AND", "AS", "ASC",
			"BETWEEN", "BY", "CASE", "CHECK", "COLUMN", "CONSTRAINT", "CREATE", "CROSS", "CURRENT", "DEFAULT", "DELETE",
			"DESC", "DISTINCT", "DROP", "ELSE", "END", "EXISTS", "FALSE", "FETCH", "FOR", "FOREIGN", "FROM", "FULL",
			"GRANT", "GROUP", "HAVING", "IN", "INDEX", "INNER", "INSERT", "INTO", "IS", "JOIN", "KEY", "LEFT", "LIKE",
			"LIMIT", "NOT", "NULL", "OFFSET", "ON", "OR", "ORDER", "OUTER", "PRIMARY", "REFERENCES", "RIGHT", "ROW",
			"ROWS", "SELECT", "SET", "TABLE", "THEN", "TO", "TOP", "TRUE", "UNION", "UNIQUE", "UPDATE", "USER", "USING",
			"VALUES", "WHEN", "WHERE", "WITH"));

	/** SQL Server's spellings of functions other dialects write: UTC_DATE(), UTC_TIMESTAMP(), VAR_POP, VARIENCE. */
	private static final ExpressionRewriter[] SQL_SERVER_REWRITERS = { new UtcDateFunctionRewriter(),
			new UtcTimestampRewriter(), new VarPopRewriter(), new VarianceAliasRewriter() };

	private final DialectType dialect;
	private SqlCapabilityBuilder capabilities = new SqlCapabilityBuilder("\"%s\"", "?", true, true, true, false, true, false);

	private SqlConverter(DialectType dialect)
	{
		this.dialect = dialect;
	}

	/**
	 * The converter of the dialect of that name (any case), e.g. "Sqlite".
	 */
	public static SqlConverter forDialectName(String name) throws ConversionException
	{
		for (DialectType type : DialectType.values())
		{
			if (type.name().equalsIgnoreCase(name))
				return new SqlConverter(type);
		}
		throw ErrorFactory.create(ErrorCategory.SQL, "Unknown SQL dialect [{0}].", name);
	}

	public static SqlConverter forDialect(DialectType dialect)
	{
		return new SqlConverter(dialect);
	}

	public DialectType getDialect()
	{
		return dialect;
	}

	public void setCapabilities(SqlCapabilityBuilder capabilities)
	{
		this.capabilities = capabilities;
	}

	public String convert(QueryStatement statement) throws ConversionException
	{
		StringBuilder sb = new StringBuilder();
		if (statement instanceof SelectQuery)
		{
			select((SelectQuery)statement, sb);
		}
		else if (statement instanceof InsertStatement)
		{
			sb.append("INSERT INTO ").append(table(statement.getTarget()));
			sb.append(" (");
			for (int i = 0; i < statement.getColumns().size(); i++)
				sb.append(i > 0 ? ", " : "").append(quote(statement.getColumns().get(i).getName()));
			sb.append(") VALUES (");
			SortList<Criterion> values = ((InsertStatement)statement).getValues();
			for (int i = 0; i < values.size(); i++)
			{
				sb.append(i > 0 ? ", " : "");
				expression(values.get(i), sb);
			}
			sb.append(')');
		}
		else if (statement instanceof UpdateQuery)
		{
			sb.append("UPDATE ").append(table(statement.getTarget())).append(" SET ");
			for (int i = 0; i < statement.getColumns().size(); i++)
			{
				AbstractNamedElement column = statement.getColumns().get(i);
				sb.append(i > 0 ? ", " : "").append(quote(column.getName())).append(" = ");
				expression(column.getExpression(), sb);
			}
			where(statement, sb);
		}
		else if (statement instanceof DeleteStatement)
		{
			sb.append("DELETE FROM ").append(table(statement.getTarget()));
			where(statement, sb);
		}
		else if (statement instanceof DropStatement)
		{
			sb.append("DROP TABLE ").append(table(statement.getTarget()));
		}
		else if ((statement instanceof AlterTableStatement) && (((AlterTableStatement)statement).getAction() instanceof RenameClause))
		{
			String newName = ((RenameClause)((AlterTableStatement)statement).getAction()).getNewName();
			switch (dialect)
			{
			case SqlServer:
				// sp_rename takes the new name as it is, without quotes
				sb.append("EXEC sp_rename ").append(stringLiteral(table(statement.getTarget())))
						.append(", ").append(stringLiteral(unquote(newName)));
				break;
			case Derby:
			case Db2:
				sb.append("RENAME TABLE ").append(table(statement.getTarget())).append(" TO ").append(quote(newName));
				break;
			default:
				sb.append("ALTER TABLE ").append(table(statement.getTarget())).append(" RENAME TO ").append(quote(newName));
			}
		}
		else
		{
			throw ErrorFactory.create(ErrorCategory.SQL, "The statement cannot be written as {0} SQL.", dialect.name());
		}
		return sb.toString();
	}

	/**
	 * The table's name as the dialect writes it: catalog and schema only where schemas are supported.
	 */
	public String quoteTable(String catalog, String schema, String name)
	{
		StringBuilder sb = new StringBuilder();
		if (capabilities.supportsSchemas())
		{
			if (catalog != null)
				sb.append(quote(catalog)).append('.');
			if (schema != null)
				sb.append(quote(schema)).append('.');
		}
		return sb.append(quote(name)).toString();
	}

	/**
	 * The name, quoted with the identifier format (its closing quote doubled inside) when quoteAll
	 * is set or the name is quoted in the statement (SqlParser's keepQuotes) or is not a plain
	 * identifier or is a keyword.
	 */
	public String quote(String name)
	{
		String plain = unquote(name);
		if (plain.equals(name) && !capabilities.isQuoteAll() && name.matches("[A-Za-z_][A-Za-z0-9_]*") && !KEYWORDS.contains(name.toUpperCase(Locale.ROOT)))
			return name;
		String format = capabilities.getIdentifierFormat();
		String close = format.substring(format.indexOf("%s") + 2);
		return String.format(format, close.length() == 0 ? plain : plain.replace(close, close + close));
	}

	/** The name without the "" that SqlParser keeps around a quoted name (keepQuotes). */
	private static String unquote(String name)
	{
		return (name.length() > 1) && name.startsWith("\"") && name.endsWith("\"") ? name.substring(1, name.length() - 1).replace("\"\"", "\"") : name;
	}

	private void select(SelectQuery query, StringBuilder sb) throws ConversionException
	{
		int limit = query.getLimit();
		int offset = query.getOffset();
		sb.append("SELECT ");
		if (query.isDistinct())
		{
			if (!capabilities.supportsDistinct())
				throw ErrorFactory.create(ErrorCategory.SQL, "DISTINCT is not supported by this database.");
			sb.append("DISTINCT ");
		}
		if ((dialect == DialectType.SqlServer) && (limit >= 0) && (offset < 0))
			sb.append("TOP ").append(limit).append(' ');
		for (int i = 0; i < query.getColumns().size(); i++)
		{
			sb.append(i > 0 ? ", " : "");
			selectItem(query.getColumns().get(i), sb);
		}
		sb.append(" FROM ").append(table(query.getSource()));
		if (query.getSource().getAlias() != null)
			sb.append(dialect == DialectType.Oracle ? " " : " AS ").append(quote(query.getSource().getAlias()));
		where(query, sb);
		boolean ordered = (query.getOrderBy() != null) && (query.getOrderBy().size() > 0);
		if (ordered)
		{
			sb.append(" ORDER BY ");
			for (int i = 0; i < query.getOrderBy().size(); i++)
			{
				SortItem item = query.getOrderBy().get(i);
				sb.append(i > 0 ? ", " : "");
				expression(item.getCriterion(), sb);
				if (item.getDirection() == SortDirection.Desc)
					sb.append(" DESC");
			}
		}
		switch (dialect)
		{
		case SqlServer:
			if (offset >= 0)
			{
				if (!ordered)
					sb.append(" ORDER BY (SELECT NULL)");
				sb.append(" OFFSET ").append(offset).append(" ROWS");
				if (limit >= 0)
					sb.append(" FETCH NEXT ").append(limit).append(" ROWS ONLY");
			}
			break;
		case Oracle:
		case Derby:
		case Db2:
			if (offset >= 0)
				sb.append(" OFFSET ").append(offset).append(" ROWS");
			if (limit >= 0)
				sb.append(" FETCH ").append(offset >= 0 ? "NEXT " : "FIRST ").append(limit).append(" ROWS ONLY");
			break;
		default:
			// MySQL, SQLite and BigQuery take OFFSET only after a LIMIT: the largest one means no limit.
			if ((limit < 0) && (offset >= 0) && (dialect == DialectType.Sqlite))
				sb.append(" LIMIT -1");
			else if ((limit < 0) && (offset >= 0) && ((dialect == DialectType.MySql) || (dialect == DialectType.BigQuery)))
				sb.append(" LIMIT ").append(Long.MAX_VALUE);
			if (limit >= 0)
				sb.append(" LIMIT ").append(limit);
			if (offset >= 0)
				sb.append(" OFFSET ").append(offset);
		}
	}

	private void selectItem(AbstractNamedElement item, StringBuilder sb) throws ConversionException
	{
		if ((item instanceof ColumnRef) && (item.getExpression() != null))
		{
			expression(item.getExpression(), sb);
			sb.append(" AS ").append(quote(item.getName()));
			return;
		}
		expression(item, sb);
		String alias = (item instanceof FunctionCall) ? ((FunctionCall)item).getAlias() : item.getDescription();
		if ((alias != null) && !(item instanceof WildcardColumn))
			sb.append(" AS ").append(quote(alias));
	}

	private void where(QueryStatement statement, StringBuilder sb) throws ConversionException
	{
		if (statement.getWhere() != null)
		{
			sb.append(" WHERE ");
			expression(statement.getWhere(), sb);
		}
	}

	/** The call as the dialect writes it: the first rewriter of the dialect that matches it rewrites it. */
	private Criterion rewrite(FunctionCall call) throws ConversionException
	{
		if (dialect != DialectType.SqlServer)
			return call;
		for (ExpressionRewriter rewriter : SQL_SERVER_REWRITERS)
		{
			if (rewriter.matches(call))
			{
				try
				{
					return rewriter.rewrite(call);
				}
				catch (Exception e)
				{
					throw ErrorFactory.wrap(e);
				}
			}
		}
		return call;
	}

	private void expression(Criterion c, StringBuilder sb) throws ConversionException
	{
		if (c instanceof Literal)
		{
			sb.append(literal(c.getValue()));
		}
		else if (c instanceof WildcardColumn)
		{
			TableRef table = (TableRef)((WildcardColumn)c).getParent();
			if (table != null)
				sb.append(quote(table.getName())).append('.');
			sb.append('*');
		}
		else if (c instanceof ColumnRef)
		{
			ColumnRef column = (ColumnRef)c;
			if (column.getTable() != null)
				sb.append(quote(column.getTable().getName())).append('.');
			sb.append(quote(column.getName()));
		}
		else if (c instanceof FunctionCall)
		{
			FunctionCall call = (FunctionCall)c;
			Criterion rewritten = rewrite(call);
			if (rewritten != call)
			{
				expression(rewritten, sb);
				return;
			}
			sb.append(call.getName()).append('(');
			for (int i = 0; i < call.getItems().size(); i++)
			{
				sb.append(i > 0 ? ", " : "");
				expression(call.getItems().get(i), sb);
			}
			sb.append(')');
		}
		else if (c instanceof Comparison)
		{
			Comparison comparison = (Comparison)c;
			expression(comparison.getLeft(), sb);
			sb.append(' ').append(comparison.getOperator().toSql()).append(' ');
			if ((comparison.getOperator() == ComparisonOperator.IS) || (comparison.getOperator() == ComparisonOperator.IS_NOT))
				sb.append("NULL");
			else
				expression(comparison.getRight(), sb);
		}
		else if (c instanceof CompoundCriterion)
		{
			CompoundCriterion compound = (CompoundCriterion)c;
			operand(compound.getLeft(), compound.getOperator(), sb);
			sb.append(' ').append(compound.getOperator().name().toUpperCase(Locale.ROOT)).append(' ');
			operand(compound.getRight(), compound.getOperator(), sb);
		}
		else if (c instanceof NotCriterion)
		{
			sb.append("NOT (");
			expression(((NotCriterion)c).getOperand(), sb);
			sb.append(')');
		}
		else if (c instanceof ListValue)
		{
			Criterion[] values = ((ListValue)c).getValues();
			sb.append('(');
			for (int i = 0; i < values.length; i++)
			{
				sb.append(i > 0 ? ", " : "");
				expression(values[i], sb);
			}
			sb.append(')');
		}
		else if (c instanceof InSubquery)
		{
			if (!capabilities.supportsSubqueries())
				throw ErrorFactory.create(ErrorCategory.SQL, "Sub-queries are not supported by this database.");
			sb.append('(').append(convert(((InSubquery)c).getQuery())).append(')');
		}
		else
		{
			throw ErrorFactory.create(ErrorCategory.SQL, "The expression [{0}] cannot be written as {1} SQL.", String.valueOf(c), dialect.name());
		}
	}

	/** An AND inside an OR (or the other way round) keeps its parentheses. */
	private void operand(Criterion c, LogicalOperator parent, StringBuilder sb) throws ConversionException
	{
		boolean group = (c instanceof CompoundCriterion) && (((CompoundCriterion)c).getOperator() != parent);
		sb.append(group ? "(" : "");
		expression(c, sb);
		sb.append(group ? ")" : "");
	}

	private String literal(FieldRef value)
	{
		Object raw = value.getRawValue();
		if (raw == null)
			return "NULL";
		switch (value.getDataType())
		{
		case NUMBER:
			return raw.toString();
		case BOOLEAN:
			boolean b = Boolean.TRUE.equals(raw);
			if ((dialect == DialectType.SqlServer) || (dialect == DialectType.Oracle) || (dialect == DialectType.Db2))
				return b ? "1" : "0";
			return b ? "TRUE" : "FALSE";
		case DATETIME:
			String text;
			String kind;
			if ((raw instanceof java.sql.Date) || (raw instanceof java.time.LocalDate))
			{
				text = raw.toString();
				kind = "DATE ";
			}
			else if ((raw instanceof java.sql.Time) || (raw instanceof java.time.LocalTime))
			{
				text = raw.toString();
				kind = "TIME ";
			}
			else
			{
				text = (raw instanceof java.util.Date) ? new java.sql.Timestamp(((java.util.Date)raw).getTime()).toString() : raw.toString().replace('T', ' ');
				kind = "TIMESTAMP ";
			}
			// SQLite and SQL Server take date and time values as plain strings, Derby through its
			// DATE, TIME and TIMESTAMP functions.
			if ((dialect == DialectType.Sqlite) || (dialect == DialectType.SqlServer))
				kind = "";
			else if (dialect == DialectType.Derby)
				return kind.trim() + "(" + stringLiteral(text).substring(capabilities.supportsUnicode() ? 1 : 0) + ")";
			return kind + stringLiteral(text).substring((kind.length() > 0) && capabilities.supportsUnicode() ? 1 : 0);
		default:
			return stringLiteral(value.asString(""));
		}
	}

	private String stringLiteral(String text)
	{
		String escaped;
		// MySQL and BigQuery read a backslash in a string as an escape character; BigQuery escapes
		// a quote with it too.
		if (dialect == DialectType.BigQuery)
			escaped = text.replace("\\", "\\\\").replace("'", "\\'");
		else if (dialect == DialectType.MySql)
			escaped = text.replace("'", "''").replace("\\", "\\\\");
		else
			escaped = text.replace("'", "''");
		return (capabilities.supportsUnicode() ? "N'" : "'") + escaped + "'";
	}

	private String table(TableRef table)
	{
		return quoteTable(table.getCatalog(), table.getSchema(), table.getName());
	}
}
