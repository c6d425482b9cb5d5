package GalraVio;

import java.sql.Types;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A comparison in an expression (the condition of a searched CASE WHEN, or of a WHERE the engine evaluates):
 * true, false, or null when a side is null. LIKE matches % (any text) and _ (one character); IN compares
 * with each value of its list.
 */
public class ConditionExpression extends SqlExpression {

    private final SqlExpression left;
    private final ComparisonOperator operator;
    private final SqlExpression right;
    private final List<SqlExpression> values;

    public ConditionExpression(SqlExpression left, ComparisonOperator operator, SqlExpression right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
        this.values = null;
    }

    /** left IN (values) or left NOT IN (values). */
    public ConditionExpression(SqlExpression left, ComparisonOperator operator, List<SqlExpression> values) {
        this.left = left;
        this.operator = operator;
        this.right = null;
        this.values = values;
    }

    @Override
    public Object evaluate(EvalContext context, Row row) throws Exception {
        if (operator == ComparisonOperator.IS || operator == ComparisonOperator.IS_NOT) {
            boolean isNull = left.evaluate(context, row) == null;
            return operator == ComparisonOperator.IS ? isNull : !isNull;
        }
        Object value = left.evaluate(context, row);
        if (operator == ComparisonOperator.IN || operator == ComparisonOperator.NOT_IN) {
            return in(context, row, value);
        }
        if (operator == ComparisonOperator.LIKE || operator == ComparisonOperator.NOT_LIKE) {
            Object pattern = right.evaluate(context, row);
            if (value == null || pattern == null) {
                return null;
            }
            boolean matches = like(value.toString(), pattern.toString(), context.isCaseSensitive());
            return operator == ComparisonOperator.LIKE ? matches : !matches;
        }
        return context.getComparator().compare(value, right.evaluate(context, row), operator);
    }

    /** True when a value of the list equals the value; null when none does and a side was null. */
    private Object in(EvalContext context, Row row, Object value) throws Exception {
        boolean unknown = value == null;
        if (!unknown) {
            for (SqlExpression item : values) {
                Object equal = context.getComparator().compare(value, item.evaluate(context, row),
                        ComparisonOperator.EQUAL);
                if (Boolean.TRUE.equals(equal)) {
                    return operator == ComparisonOperator.IN;
                }
                unknown |= equal == null;
            }
        }
        return unknown ? null : operator == ComparisonOperator.NOT_IN;
    }

    private static boolean like(String value, String pattern, boolean caseSensitive) {
        StringBuilder regex = new StringBuilder();
        for (char ch : pattern.toCharArray()) {
            if (ch == '%') {
                regex.append(".*");
            } else if (ch == '_') {
                regex.append('.');
            } else {
                regex.append(Pattern.quote(String.valueOf(ch)));
            }
        }
        int flags = Pattern.DOTALL | (caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        return Pattern.compile(regex.toString(), flags).matcher(value).matches();
    }

    @Override
    public TypeInfo getType(EvalContext context) throws Exception {
        return TypeInfo.of(context.getSettings(), Types.BOOLEAN);
    }

    @Override
    public boolean isConstant() throws Exception {
        if (values != null) {
            for (SqlExpression value : values) {
                if (!value.isConstant()) {
                    return false;
                }
            }
        }
        return left.isConstant() && (right == null || right.isConstant());
    }
}
