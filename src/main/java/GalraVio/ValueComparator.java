package GalraVio;

import java.math.BigDecimal;

/**
 * Compares two values of a row with a comparison operator: numbers by value, dates by time, booleans, and
 * text (ignoring case unless the engine is case-sensitive). A null on either side gives null (unknown).
 */
public class ValueComparator {

    private final boolean caseSensitive;

    public ValueComparator(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    public Object compare(Object left, Object right, ComparisonOperator operator) throws ConversionException {
        if (left == null || right == null) {
            return null;
        }
        if (operator == ComparisonOperator.LIKE || operator == ComparisonOperator.NOT_LIKE) {
            // % any text, _ one character (LookupUtils.matches)
            return LookupUtils.matches(right.toString(), left.toString()) == (operator == ComparisonOperator.LIKE);
        }
        int order = order(left, right);
        switch (operator) {
            case EQUAL:
                return order == 0;
            case NOT_EQUAL:
                return order != 0;
            case BIGGER:
                return order > 0;
            case BIGGER_EQUAL:
                return order >= 0;
            case SMALLER:
                return order < 0;
            case SMALLER_EQUAL:
                return order <= 0;
            default:
                throw ErrorFactory.create(ErrorCategory.SQL, "The operator {0} can't be evaluated here.",
                        operator.toSql());
        }
    }

    private int order(Object left, Object right) throws ConversionException {
        if (left instanceof Number || right instanceof Number) {
            BigDecimal a = number(left);
            BigDecimal b = number(right);
            if (a != null && b != null) {
                return a.compareTo(b);
            }
        }
        if (left instanceof SageDate || right instanceof SageDate || left instanceof java.util.Date
                || right instanceof java.util.Date) {
            return date(left).compareTo(date(right));
        }
        if (left instanceof Boolean && right instanceof Boolean) {
            return ((Boolean) left).compareTo((Boolean) right);
        }
        String a = left.toString();
        String b = right.toString();
        return caseSensitive ? a.compareTo(b) : a.compareToIgnoreCase(b);
    }

    private static BigDecimal number(Object value) {
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        try {
            return new BigDecimal(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static SageDate date(Object value) throws ConversionException {
        if (value instanceof SageDate) {
            return (SageDate) value;
        }
        if (value instanceof java.util.Date) {
            return new SageDate((java.util.Date) value);
        }
        return SageDate.parse(value.toString().trim());
    }
}
