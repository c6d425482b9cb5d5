/*
 * Selects columns by a list of names with optional aliases, plus start, count and length settings;
 * matches decides whether a given column passes, and an empty list lets every column through.
 */
package GalraVio;

import java.util.Hashtable;
import java.util.Vector;

public class ColumnFilter extends Condition
{
	@Override
	public int getKind()
	{
		// Kind 1 marks a ColumnFilter; isEquivalentTo checks it before casting.
		return 1;
	}

	@Override
	public int getLength() {
		return length;
	}

	public void setLength(int value) {
		length = value;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int value) {
		start = value;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int n) {
		count = n;
	}

	public void addValue(String column) {
		if (values == null) {
			values = new Vector();
		}
		values.add(column);
	}

	/**
	 * The field is added to the value list every time; the alias is stored only for a non-empty
	 * name.
	 */
	public void addAlias(String field, String name) {
		if (aliases == null) {
			aliases = new Hashtable();
		}
		addValue(field);
		if ((name != null) && (name.length() > 0))
			HashtableHelper.put(aliases, field, name);
	}

	/**
	 * Returns "" when no alias map exists or it is empty, otherwise whatever the helper yields for
	 * the field.
	 */
	public String getAlias(String field)
	{
		if ((aliases != null) && (HashtableHelper.size(aliases) > 0)) {
			return (String)HashtableHelper.get(aliases, field);
		}
		return "";
	}

	public boolean hasValues()
	{
		return (values != null) && (values.size() > 0);
	}

	/**
	 * System columns pass when the inherited flag is set, even if they are not listed; other names
	 * must equal a listed value exactly, case included.
	 */
	public boolean matches(String columnName)
	{
		if ((isIncludeSystemColumns()) && (SystemColumns.isSystemColumn(columnName)))
			return true;
		if (hasValues()) {
			return values.indexOf(columnName) >= 0;
		}
		return true;
	}

	@Override
	public boolean isEquivalentTo(Condition condition)
	{
		if (condition.getKind() != 1) {
			return false;
		}
		if (!super.isEquivalentTo(condition)) {
			return false;
		}
		ColumnFilter filter = (ColumnFilter)condition;
		Vector mine = values;
		Vector theirs = filter.values;
		// The value lists are compared element by element; a missing list equals an empty one.
		return (count == filter.count) && (start == filter.start) && (length == filter.length) && ((mine == null || mine.isEmpty()) ? (theirs == null || theirs.isEmpty()) : mine.equals(theirs));
	}

	public ColumnFilter()
	{
		count = 0;
		start = 0;
		length = -1;
	}

	private Vector values;
	private Hashtable aliases;
	private int count;
	private int start;
	private int length;
}
