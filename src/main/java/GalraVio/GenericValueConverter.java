package GalraVio;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.sql.Types;
import java.util.Base64;

/**
 * Converts text and numbers to the Java value of a java.sql.Types type: strings, whole and decimal
 * numbers, booleans and binary (base64 text); dates and times go to DateTimeValueConverter.
 */
class GenericValueConverter implements ValueConverter {

    @Override
    public Object convert(Object value, int toType, int scale) throws ConversionException {
        if (value == null) {
            return null;
        }
        String text = value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString().trim();
        try {
            switch (toType) {
                case Types.CHAR:
                case Types.VARCHAR:
                case Types.LONGVARCHAR:
                case Types.NCHAR:
                case Types.NVARCHAR:
                case Types.LONGNVARCHAR:
                case Types.CLOB:
                    return value instanceof BigDecimal ? text : value.toString();
                case Types.TINYINT:
                    // as CAST to INTEGER: the fraction is cut off, a value out of the type's range is an error
                    return (int) decimal(text).setScale(0, RoundingMode.DOWN).byteValueExact();
                case Types.SMALLINT:
                    return (int) decimal(text).setScale(0, RoundingMode.DOWN).shortValueExact();
                case Types.INTEGER:
                    return decimal(text).setScale(0, RoundingMode.DOWN).intValueExact();
                case Types.BIGINT:
                    return decimal(text).setScale(0, RoundingMode.DOWN).longValueExact();
                case Types.DECIMAL:
                case Types.NUMERIC:
                    BigDecimal d = decimal(text);
                    return scale >= 0 && d.scale() > scale ? d.setScale(scale, RoundingMode.HALF_UP) : d;
                case Types.REAL:
                    return Float.valueOf(text);
                case Types.FLOAT:
                case Types.DOUBLE:
                    return Double.valueOf(text);
                case Types.BIT:
                case Types.BOOLEAN:
                    return toBoolean(text);
                case Types.BINARY:
                case Types.VARBINARY:
                case Types.LONGVARBINARY:
                case Types.BLOB:
                    return value instanceof byte[] ? value : Base64.getDecoder().decode(text.getBytes(StandardCharsets.US_ASCII));
                case Types.DATE:
                case Types.TIME:
                case Types.TIMESTAMP:
                    return new DateTimeValueConverter().convert(value, toType, scale);
                default:
                    return value;
            }
        } catch (ConversionException e) {
            throw e;
        } catch (RuntimeException e) {
            throw ErrorFactory.createWithCause(ErrorCategory.CORE, e, "Cannot convert [{0}] to {1}.", text,
                    TimeSource.getTypeName(toType));
        }
    }

    private static BigDecimal decimal(String text) {
        if (text.equalsIgnoreCase("true")) {
            return BigDecimal.ONE;
        }
        if (text.equalsIgnoreCase("false")) {
            return BigDecimal.ZERO;
        }
        return new BigDecimal(text);
    }

    private static Boolean toBoolean(String text) {
        if (text.equalsIgnoreCase("true") || text.equals("1")) {
            return Boolean.TRUE;
        }
        if (text.equalsIgnoreCase("false") || text.equals("0")) {
            return Boolean.FALSE;
        }
        throw new IllegalArgumentException(text);
    }
}
