package GalraVio;

/**
 * Converts a value read for a column to the value of another java.sql.Types type.
 */
public interface ValueConverter {
    /**
     * @param value the value, usually its text
     * @param toType the java.sql.Types code wanted
     * @param scale the size or scale wanted, -1 for none
     */
    Object convert(Object value, int toType, int scale) throws ConversionException;
}
