/*
 * Builds SQL fragments with double-quoted identifiers: RENAME TABLE statements, column RENAME
 * clauses, column definitions and the primary key clause. Each name passes through
 * quoteIdentifier, which doubles any right-quote character inside it, and then through the
 * identifierQuoting builder's formatName. The two rename methods return null when the statement or
 * action is not of the kind they handle.
 */
package GalraVio;

import java.util.ArrayList;

@SuppressWarnings("rawtypes")
public class IdentifierQuotingSqlBuilder extends SqlBuilder {

	private SqlCapabilityBuilder identifierQuoting = new SqlCapabilityBuilder("\"%s\"", "?", false, true, false, false, false);

	@Override
	public String buildRenameTableSql(QueryStatement q) throws Exception {
		if (q instanceof AlterTableStatement) {
			AlterAction ta = ((AlterTableStatement) q).getAction();
			if (ta instanceof RenameClause) {
				RenameClause ra = (RenameClause) ta;
				StringBuilder sb = new StringBuilder();
				sb.append("RENAME TABLE ");
				// Catalog and schema come from the target. If there is no table name, nothing is
				// written between "RENAME TABLE " and " TO ".
				if (q.getTableName() != null) {
					sb.append(quoteTableName(new TableName(q.getTarget().getCatalog(), q.getTarget().getSchema(), q.getTableName())));
				}
				sb.append(" TO ");
				// The new name is written without catalog or schema.
				sb.append(quoteTableName(new TableName(null, null, ra.getNewName())));
				return sb.toString();
			}
		}
		return null;
	}

	@Override
	public String buildColumnDefinition(ColumnDef col) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append(quoteName(col.name));
		sb.append(" ").append(TypeNames.format(col.type, col.length, col.scale));
		// A primary key column gets NOT NULL even when it is marked nullable.
		if (!col.nullable || col.primaryKey) {
			sb.append(" NOT NULL");
		}
		if (col.unique) {
			sb.append(" UNIQUE");
		}
		if (!LookupUtils.isEmpty(col.identity)) {
			sb.append(" IDENTITY");
		}
		// The default value is appended as it stands, without quoting.
		if (!LookupUtils.isEmpty(col.defaultValue)) {
			sb.append(" DEFAULT ").append(col.defaultValue);
		}
		return sb.toString();
	}

	@Override
	public String buildPrimaryKeyClause(SortList<ColumnDef> columns) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (ColumnDef col : columns) {
			if (col.primaryKey) {
				if (sb.length() > 0) {
					sb.append(", ");
				}
				sb.append(quoteName(col.name));
			}
		}
		// When no column is a primary key, the base class produces the clause.
		if (sb.length() > 0) {
			sb.insert(0, "PRIMARY KEY(");
			sb.append(")");
			return sb.toString();
		} else {
			return super.buildPrimaryKeyClause(columns);
		}
	}

	@Override
	public String buildRenameColumnSql(Action action) throws Exception {
		if (action instanceof AlterAction) {

			AlterAction alterAction = (AlterAction) action;
			if (ActionType.RENAME_COLUMN == alterAction.getActionType()) {
				StringBuilder sb = new StringBuilder();
				sb.append(" RENAME ");
				// The cast depends on every RENAME_COLUMN action being a RenameColumnAction.
				RenameColumnAction renAction = (RenameColumnAction) action;
				sb.append(quoteName(renAction.getOldColumn().getName()));
				sb.append(" TO ");
				sb.append(quoteName(renAction.getNewColumn().getName()));
				return sb.toString();
			}
		}
		return null;
	}

	@Override
	public String quoteIdentifier(String source, String leftQuote, String rightQuote) {
		if (LookupUtils.isEmpty(source)) {
			return source;
		}

		// An empty quote string turns quoting off and returns the name unchanged. A null quote
		// falls back to a double quote.
		if ((leftQuote != null && 0 == leftQuote.length()) || (rightQuote != null && 0 == rightQuote.length())) {
			return source;
		}

		if (null == leftQuote || null == rightQuote) {
			leftQuote = "\"";
			rightQuote = "\"";
		}
		
		// Only the first character of each quote counts. For example, a"b with the right quote "
		// becomes a""b. No outer quotes are added here.
		char quoteLeft = leftQuote.charAt(0);
		char quoteRight = rightQuote.charAt(0);

		StringBuilder sb = new StringBuilder();
		for (int n = 0; n < source.length(); n++) {
			char ch = source.charAt(n);
			if (ch == quoteRight) {
				sb.append(ch);
			}
			sb.append(ch);
		}
		return sb.toString();
	}

	@Override
	public SqlCapabilityBuilder getQuoting() {
		return identifierQuoting;
	}

	private String quoteTableName(TableName tableName) {
		ArrayList names = new ArrayList();
		String[] parts = tableName.getParts();
		for (int n = 0; n < parts.length; n++) {
			if (parts[n] == null)
				continue;
			String namePart = quoteName(parts[n]);
			// Parts at index 3 or above are inserted at n-3 rather than appended. For example,
			// parts [c, s, t, x] give [c, s, t] and then [x, c, s, t].
			if (n < 3) {
				names.add(namePart);
			} else {
				names.add(n - 3, namePart);
			}
		}
		return LookupUtils.join(Delimiters.NAME_SEPARATOR.value, names);
	}

	private String quoteName(String name) {
		// Escaping happens here; formatName on the identifierQuoting builder then applies the
		// builder's quoting.
		return identifierQuoting.formatName(quoteIdentifier(name, "\"", "\""));
	}
}
