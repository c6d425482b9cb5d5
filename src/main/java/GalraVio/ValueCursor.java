package GalraVio;

/**
 * The ValueCursor interface gives access to the current value of a column value
 * or expression.
 *
 */
public interface ValueCursor
{
	/**
	 * Returns the current value of this column value or expression.
	 */
	public Object getValue();

	/**
	 * Sets the value of the current column value or expression.
	 */
	public void setValue(Object currentValue);

	/**
	 * Sets the value of the current column value or expression from a constant.
	 */
	public void setConstant(Object constantValue);

	/**
	 * Returns true if the current value has changed.
	 */
	public boolean isChanged();

	/**
	 * Compares the current value of this cursor with the current value of the
	 * other cursor.
	 */
	public int compare(ValueCursor anOtherCursor, CompareOptions options);

	/**
	 * Returns the number of rows at this cursor.
	 */
	public int getRowCount();

	/**
	 * Returns the current row representing this cursor's current position.
	 */
	public int getCurrentRow();

	/**
	 * Returns the java.sql.Types code of the current value.
	 */
	public int getSqlType();
}
