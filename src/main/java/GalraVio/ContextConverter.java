package GalraVio;

/**
 * The converter of the expression engine: a value to a java.sql.Types type with a scale. Dates and times
 * stay SageDate values inside the engine; every other type is converted by the column converters
 * (ConverterFactory).
 */
public class ContextConverter implements TypeConverter {

    @Override
    public Object convert(Object value, int type, int scale) throws ConversionException {
        return convert(value, type, scale, null);
    }

    @Override
    public Object convertString(String value, int type, int scale) throws ConversionException {
        return convert(value, type, scale, null);
    }

    /**
     * The value as text: a date (SageDate tag 1) as yyyy-MM-dd, a time (tag 2) as HH:mm:ss, other dates as
     * yyyy-MM-dd HH:mm:ss with the milliseconds when there are any, decimals without exponent, bytes in
     * Base64.
     */
    @Override
    public String formatValue(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof SageDate) {
            SageDate date = (SageDate) value;
            if (date.getTag() == 1) {
                return date.format("yyyy-MM-dd");
            }
            String millis = date.getMillisecond() != 0 ? ".fff" : "";
            return date.format((date.getTag() == 2 ? "HH:mm:ss" : "yyyy-MM-dd HH:mm:ss") + millis);
        }
        if (value instanceof java.math.BigDecimal) {
            return ((java.math.BigDecimal) value).toPlainString();
        }
        if (value instanceof byte[]) {
            return java.util.Base64.getEncoder().encodeToString((byte[]) value);
        }
        return value.toString();
    }

    /** The value as bytes: bytes as they are, anything else its text in UTF-8. */
    public byte[] toBinary(Object value, Object length, Object format) {
        if (value == null || value instanceof byte[]) {
            return (byte[]) value;
        }
        return formatValue(value).getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    public Object convert(Object value, int type, int scale, Object format) throws ConversionException {
        if (value == null) {
            return null;
        }
        switch (type) {
            case 91:
            case 92:
            case 93:
                return toDateTime(value, null);
            default:
                return ConverterFactory.create(type).convert(value, type, scale);
        }
    }

    /** The value as a date and time; null gives the default. */
    public SageDate toDateTime(Object value, SageDate defaultValue) throws ConversionException {
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof SageDate) {
            return (SageDate) value;
        }
        if (value instanceof java.sql.Timestamp) {
            SageDate date = new SageDate((java.util.Date) value);
            date.setNanos(((java.sql.Timestamp) value).getNanos());
            return date;
        }
        if (value instanceof java.util.Date) {
            return new SageDate((java.util.Date) value);
        }
        return SageDate.parse(value.toString().trim());
    }
}
