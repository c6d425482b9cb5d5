package GalraVio;

/**
 * A constant in a statement: 'text', 42, 1.5, TRUE, NULL, or a bound ? parameter.
 */
public class Literal extends Criterion {

    private FieldRef value;

    public Literal(FieldRef value) {
        this.value = value == null ? FieldRef.nullValue() : value;
    }

    public Literal(DataType type, Object value) {
        this(new FieldRef(type, value));
    }

    @Override
    public FieldRef getValue() {
        return value;
    }

    @Override
    public String toString() {
        if (value.getDataType() == DataType.STRING) {
            return "'" + value.asString("").replace("'", "''") + "'";
        }
        return value.toString();
    }
}
