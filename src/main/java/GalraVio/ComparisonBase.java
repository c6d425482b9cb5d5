/*
 * Compares constant values of query criteria and reports LESS, EQUAL, GREATER or NOT_COMPARABLE.
 * compareExpressions accepts only two constant literals and hands their values to compareValues.
 * compareValues rejects NULL values, infers a shared SQL type when given -99, and dispatches to
 * compareByType. Each type branch there runs only when its capability flag is set, and the flags
 * all start false, so nothing compares until code sets them. compareWith, which compare calls with
 * no type hint, is abstract.
 */
package GalraVio;

import java.sql.Types;

public abstract class ComparisonBase {
	public enum ComparisonResult {
		LESS, EQUAL, GREATER, NOT_COMPARABLE
	}

	/**
	 * Used only for string types: when false, String.CASE_INSENSITIVE_ORDER is used, so "abc"
	 * against "ABD" gives LESS.
	 */
	protected boolean caseSensitive = false;
	/**
	 * Capability flags that gate the compareByType branches: string types, BOOLEAN, all numeric
	 * types, and DATE/TIME/TIMESTAMP. An unset flag makes that branch yield NOT_COMPARABLE.
	 */
	protected boolean stringComparable = false;
	protected boolean booleanComparable = false;
	protected boolean numericComparable = false;
	protected boolean objectComparable = false;

	/**
	 * Compare two comparisons without a data type hint, using the And operator
	 */
	public boolean compare(Comparison comparison1, Comparison comparison2) throws Exception {
		// -99 is the marker for no type hint; compareValues then infers the type from the two
		// values.
		return compareWith(comparison1, comparison2, -99, LogicalOperator.And);
	}

	public abstract boolean compareWith(Comparison comparison1, Comparison comparison2, int dataType,
		LogicalOperator opcode) throws Exception;

	/**
	 * Only two literals that both pass isConstant() are compared; any other pair of expressions is
	 * NOT_COMPARABLE.
	 */
	public ComparisonResult compareExpressions(Criterion expr1, Criterion expr2, int dataType) {
		if (expr1 instanceof Literal && expr2 instanceof Literal) {
			Literal val1 = (Literal) expr1;
			Literal val2 = (Literal) expr2;
			if (val1.isConstant() && val2.isConstant()) {
				return compareValues(val1.getFieldRef(), val2.getFieldRef(), dataType);
			}
		}
		return ComparisonResult.NOT_COMPARABLE;
	}

	public ComparisonResult compareValues(FieldRef value1, FieldRef value2, int dataType) {
		// A NULL on either side is not comparable, and this is checked before any type inference.
		if (value1.getDataType() == DataType.NULL || value2.getDataType() == DataType.NULL) {
			return ComparisonResult.NOT_COMPARABLE;
		}

		if (dataType == -99) {
			dataType = commonType(value1, value2);
		}

		// Inference failed because the two values map to different type codes, or to no type code
		// at all.
		if (dataType == -99) {
			return ComparisonResult.NOT_COMPARABLE;
		}

		// Any exception from the value conversions becomes NOT_COMPARABLE rather than being passed
		// on.
		try {
			return compareByType(value1, value2, dataType);
		}
		catch (Exception ex) {
			return ComparisonResult.NOT_COMPARABLE;
		}
	}

	/**
	 * Both values must map to the same code through typeOf. For example, NUMBER with NUMBER gives
	 * Types.DECIMAL, while NUMBER with BOOLEAN gives -99.
	 */
	public int commonType(FieldRef value1, FieldRef value2) {
		int objectType = typeOf(value1);
		if (objectType == -99) {
			return objectType;
		}

		int type2 = typeOf(value2);
		if (objectType != type2) {
			return -99;
		}

		return objectType;
	}

	/**
	 * The DataType check wins over the SQL type, so typeOf yields only DECIMAL, BOOLEAN, TIME,
	 * DATE, TIMESTAMP or -99. The integer, floating and string branches of compareByType are
	 * therefore reached only with an explicit type hint.
	 */
	protected int typeOf(FieldRef obj) {
		DataType objectType = obj.getDataType();
		if (objectType == DataType.NUMBER) {
			return Types.DECIMAL;
		}
		else if (objectType == DataType.BOOLEAN) {
			return Types.BOOLEAN;
		}

		int baseType = obj.getSqlType();
		switch (baseType) {
			case Types.TIME:
			case Types.DATE:
			case Types.TIMESTAMP:
				return baseType;

			default:
				// A DATETIME value whose SQL type is not a date/time type is treated as TIMESTAMP.
				if (objectType == DataType.DATETIME) {
					return Types.TIMESTAMP;
				}
				break;
		}

		return -99;
	}

	private ComparisonResult compareByType(FieldRef obj1, FieldRef obj2, int dataType) throws Exception {
		switch (dataType) {
			case Types.SMALLINT:
			case Types.TINYINT:
			case Types.INTEGER:
				if (numericComparable) {
					return toResult(Integer.valueOf(obj1.asInt(0)).compareTo(Integer.valueOf(obj2.asInt(0))));
				}
				break;

			case Types.BIGINT:
				if (numericComparable) {
					return toResult(Long.valueOf(obj1.asLong(0L)).compareTo(Long.valueOf(obj2.asLong(0L))));
				}
				break;

			case Types.DOUBLE:
				if (numericComparable) {
					return toResult(Double.valueOf(obj1.asDouble(0.0)).compareTo(Double.valueOf(obj2.asDouble(0.0))));
				}
				break;

			case Types.FLOAT:
				if (numericComparable) {
					return toResult(Float.valueOf(obj1.asFloat(0.0f)).compareTo(Float.valueOf(obj2.asFloat(0.0f))));
				}
				break;

			case Types.DECIMAL:
			case Types.NUMERIC:
				if (numericComparable) {
					// BigDecimal.compareTo ignores scale, so 1.0 and 1.00 give EQUAL.
					return toResult(obj1.asDecimal(java.math.BigDecimal.ZERO).compareTo(obj2.asDecimal(java.math.BigDecimal.ZERO)));
				}
				break;

			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				if (objectComparable) {
					// If either asDate call returns null, the branch falls through to
					// NOT_COMPARABLE.
					SageDate date1 = obj1.asDate(null);
					if (date1 != null) {
						SageDate date2 = obj2.asDate(null);
						if (date2 != null) {
							return toResult(date1.compareTo(date2));
						}
					}
				}
				break;

			case Types.BOOLEAN:
				if (booleanComparable) {
					return toResult(Boolean.valueOf(obj1.asBoolean(false)).compareTo(Boolean.valueOf(obj2.asBoolean(false))));
				}
				break;

			case Types.LONGVARCHAR:
			case Types.CHAR:
			case Types.VARCHAR:
				if (stringComparable) {
					// A null string throws in the comparison below, and compareValues turns that
					// into NOT_COMPARABLE.
					String string1 = obj1.asString(null);
					String string2 = obj2.asString(null);
					if (caseSensitive) {
						return toResult(string1.compareTo(string2));
					}
					else {
						return toResult(String.CASE_INSENSITIVE_ORDER.compare(string1, string2));
					}
				}
				break;
		}

		return ComparisonResult.NOT_COMPARABLE;
	}

	/**
	 * Only the sign counts: -3 gives LESS, 7 gives GREATER and 0 gives EQUAL.
	 */
	private static ComparisonResult toResult(int value) {
		if (value > 0) {
			return ComparisonResult.GREATER;
		}
		else if (value < 0) {
			return ComparisonResult.LESS;
		}
		return ComparisonResult.EQUAL;
	}
}
