package GalraVio;

/**
 * A column of the row in an expression: its value is the row's value of that name, typed as the column is.
 */
public class ColumnValue extends SqlExpression {

    private final String name;
    private final TypeInfo type;

    public ColumnValue(String name, TypeInfo type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    @Override
    public Object evaluate(EvalContext context, Row row) throws Exception {
        return row.getValue(name);
    }

    @Override
    public TypeInfo getType(EvalContext context) {
        return type;
    }
}
