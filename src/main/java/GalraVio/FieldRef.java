package GalraVio;

import java.math.BigDecimal;
import java.sql.Types;

/**
 * A constant value of a parsed statement with its kind: a string, a number, a boolean, a date-time
 * or NULL.
 */
public class FieldRef {

    private static final FieldRef EMPTY = new FieldRef(DataType.NULL, null);

    /**
     * The value that stands for "no value given" (SQL NULL).
     */
    public static final FieldRef DEFAULT = EMPTY;

    private final DataType type;
    private final Object value;
    private final int sqlType;

    public FieldRef(DataType type, Object value) {
        this(type, value, Integer.MIN_VALUE);
    }

    /**
     * A value with the java.sql.Types code it was read as (kept when the value is copied).
     */
    public FieldRef(DataType type, Object value, int sqlType) {
        this.type = value == null ? DataType.NULL : type;
        this.value = value;
        this.sqlType = sqlType;
    }

    public static FieldRef empty() {
        return EMPTY;
    }

    public static FieldRef nullValue() {
        return EMPTY;
    }

    /**
     * Builds the value of a Java object bound to a statement parameter.
     */
    public static FieldRef of(Object value) {
        if (value == null) {
            return EMPTY;
        }
        if (value instanceof FieldRef) {
            return (FieldRef) value;
        }
        if (value instanceof Number) {
            return new FieldRef(DataType.NUMBER, value);
        }
        if (value instanceof Boolean) {
            return new FieldRef(DataType.BOOLEAN, value);
        }
        if (value instanceof java.util.Date || value instanceof java.time.temporal.Temporal) {
            return new FieldRef(DataType.DATETIME, value);
        }
        return new FieldRef(DataType.STRING, value.toString());
    }

    public DataType getDataType() {
        return type;
    }

    public DataType getValueType() {
        return type;
    }

    public Object getRawValue() {
        return value;
    }

    /**
     * The java.sql.Types code of the value.
     */
    public int getSqlType() {
        if (sqlType != Integer.MIN_VALUE) {
            return sqlType;
        }
        switch (type) {
            case STRING:
                return Types.VARCHAR;
            case BOOLEAN:
                return Types.BOOLEAN;
            case NUMBER:
                if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                    return Types.INTEGER;
                }
                if (value instanceof Long) {
                    return Types.BIGINT;
                }
                if (value instanceof Double || value instanceof Float) {
                    return Types.DOUBLE;
                }
                return Types.DECIMAL;
            case DATETIME:
                if (value instanceof java.sql.Date || value instanceof java.time.LocalDate) {
                    return Types.DATE;
                }
                if (value instanceof java.sql.Time || value instanceof java.time.LocalTime) {
                    return Types.TIME;
                }
                return Types.TIMESTAMP;
            default:
                return Types.NULL;
        }
    }

    public String asString(String defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        return value.toString();
    }

    public int asInt(int defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value == null) {
            return defaultValue;
        }
        try {
            return new BigDecimal(value.toString().trim()).intValue();
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The value as a long; null or text that is not a number gives the default. */
    public long asLong(long defaultValue) {
        BigDecimal d = asDecimal(null);
        return d == null ? defaultValue : d.longValue();
    }

    /** The value as a double; null or text that is not a number gives the default. */
    public double asDouble(double defaultValue) {
        BigDecimal d = asDecimal(null);
        return d == null ? defaultValue : d.doubleValue();
    }

    /** The value as a float; null or text that is not a number gives the default. */
    public float asFloat(float defaultValue) {
        BigDecimal d = asDecimal(null);
        return d == null ? defaultValue : d.floatValue();
    }

    /** The value as a decimal; null or text that is not a number gives the default. */
    public BigDecimal asDecimal(BigDecimal defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        try {
            return new BigDecimal(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The value as a boolean: a boolean, a number other than 0, or true/false text; else the default. */
    public boolean asBoolean(boolean defaultValue) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        return value == null ? defaultValue : LookupUtils.parseBoolean(value.toString(), defaultValue);
    }

    /** The value as a date; null gives the default, text that is not a date is an error. */
    public SageDate asDate(SageDate defaultValue) throws ConversionException {
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof SageDate) {
            return (SageDate) value;
        }
        if (value instanceof java.util.Date) {
            return new SageDate((java.util.Date) value);
        }
        return SageDate.parse(value.toString().trim());
    }

    /** The kind of the value, as the type of a node (Criterion.getType). */
    public DataType getKind() {
        return getDataType();
    }

    @Override
    public String toString() {
        return asString("NULL");
    }
}
