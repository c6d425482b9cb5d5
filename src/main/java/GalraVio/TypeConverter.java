package GalraVio;

/**
 * Converts values between java.sql.Types and writes them as text.
 */
public interface TypeConverter {

    /** The value converted to the java.sql.Types type, with scale digits where the type has them. */
    Object convert(Object value, int jdbcType, int scale) throws ConversionException;

    /** Text read as a value of the java.sql.Types type. */
    Object convertString(String value, int jdbcType, int scale) throws ConversionException;

    /** The value written as text in the converter's formats. */
    String formatValue(Object value);
}
