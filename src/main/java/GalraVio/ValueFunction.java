package GalraVio;

/**
 * A constant of an expression (a literal of the statement): the same value for every row.
 */
public class ValueFunction extends SqlExpression {

    private final Object value;
    private final int sqlType;

    public ValueFunction(Object value, int sqlType) {
        this.value = value;
        this.sqlType = sqlType;
    }

    @Override
    public Object evaluate(EvalContext context, Row row) {
        return value;
    }

    @Override
    public TypeInfo getType(EvalContext context) throws Exception {
        return TypeInfo.of(context == null ? null : context.getSettings(), sqlType);
    }

    @Override
    public boolean isConstant() {
        return true;
    }
}
