package GalraVio;

import java.sql.JDBCType;
import java.sql.Types;

/**
 * Names of java.sql.Types codes, and the base date of time values.
 */
final class TimeSource {

    /** 1900-01-01 00:00, the date a time of day stands on, in ticks (100 ns) from 0001-01-01. */
    public static final long defaultTicks = 599266080000000000L;

    private TimeSource() {
    }

    /**
     * The name of a java.sql.Types code (VARCHAR, INTEGER, ...), or the code itself when it is not one.
     */
    public static String getTypeName(int type) {
        try {
            return JDBCType.valueOf(type).getName();
        } catch (IllegalArgumentException e) {
            return String.valueOf(type);
        }
    }

    /**
     * The default sizes of a type: {precision, scale, length} as resolveTypeInfo gives them with no sizes
     * asked for.
     */
    public static int[] getSizes(StringSource settings, int type, String length, String size, String decimals,
            boolean limitQueries) {
        return resolveTypeInfo(settings, type, length, size, decimals, limitQueries);
    }

    /**
     * The sizes of a type as a statement asks for them (each may be null), completed from the type's default
     * limits: {precision (digits or characters), scale (digits after the point, or of the fraction of a
     * second), display length}. A length (of text or binary) sets the precision and the length.
     */
    public static int[] resolveTypeInfo(StringSource settings, int type, String length, String size, String decimals,
            boolean limitQueries) {
        TypeLimits limits = new ParamLimits(settings instanceof ConnectionSettings ? (ConnectionSettings) settings : null);
        int len = LookupUtils.toInt(length, -1);
        int precision = len >= 0 ? len : LookupUtils.toInt(size, limits.defaultSize(type));
        int scale = LookupUtils.toInt(decimals, limits.precision(type));
        int display = limits.limit(type, len, precision, null, limitQueries);
        return new int[] { precision, scale, display < 0 ? precision : display };
    }

    /**
     * The java.sql.Types code of a CAST target type name as CastValueFunction normalizes it (string, tinyint,
     * short, int, long, float, double, decimal, boolean, datetime, date, time, uuid, binary, varbinary); the
     * codes are those CastFunction gives the same names.
     */
    public static int toTypeCode(String typeName) throws ConversionException {
        switch (typeName) {
            case "string":
                return Types.VARCHAR;
            case "tinyint":
                return Types.TINYINT;
            case "short":
                return Types.SMALLINT;
            case "int":
                return Types.INTEGER;
            case "long":
                return Types.BIGINT;
            case "float":
                return Types.FLOAT;
            case "double":
                return Types.DOUBLE;
            case "decimal":
                return Types.DECIMAL;
            case "boolean":
                return Types.BOOLEAN;
            case "datetime":
                return Types.TIMESTAMP;
            case "date":
                return Types.DATE;
            case "time":
                return Types.TIME;
            case "uuid":
                return 66647;
            case "binary":
                return Types.BINARY;
            case "varbinary":
                return Types.VARBINARY;
            default:
                throw ErrorFactory.create(ErrorCategory.SQL, "Unknown datatype: {0}.", typeName);
        }
    }
}
