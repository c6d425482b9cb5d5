package GalraVio;

/**
 * The converter of the expression engine: a value to a java.sql.Types type with a scale. Dates and times
 * stay SageDate values inside the engine; every other type is converted by the column converters
 * (ConverterFactory).
 */
public class ContextConverter {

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
