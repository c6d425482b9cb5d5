package GalraVio;

/**
 * The type an expression computes (also called ColumnType, ExpressionInfo and FunctionResultType): a
 * java.sql.Types code with its precision (digits or characters), scale (digits after the point, or of the
 * fraction of a second) and display length.
 */
public class TypeInfo {

    public final int type;
    public final int precision;
    public final int scale;
    public final int length;

    public TypeInfo(int type, int precision, int scale, int length) {
        this.type = type;
        this.precision = precision;
        this.scale = scale;
        this.length = length;
    }

    /** The schema type name of the type: string, int, long, decimal, double, bool, date, time or datetime. */
    public String getTypeName() {
        switch (type) {
            case java.sql.Types.BIGINT: return "long";
            case java.sql.Types.INTEGER: return "int";
            case java.sql.Types.DECIMAL: return "decimal";
            case java.sql.Types.DOUBLE: return "double";
            case java.sql.Types.BOOLEAN: return "bool";
            case java.sql.Types.DATE: return "date";
            case java.sql.Types.TIME: return "time";
            case java.sql.Types.TIMESTAMP: return "datetime";
            default: return "string";
        }
    }

    /** The type with the default sizes of the settings. */
    static TypeInfo of(StringSource settings, int type) {
        int[] sizes = TimeSource.getSizes(settings, type, null, null, null, false);
        return new TypeInfo(type, sizes[0], sizes[1], sizes[2]);
    }
}
