package GalraVio;

/**
 * Errors of the functions (also called ErrorFactory2): each names the function (or "Function") that raised it.
 */
public class FunctionErrors {

    public static ConversionException create(String source, String message) {
        return new ConversionException(source, message);
    }

    public static ConversionException create(String source, String template, Object[] args) {
        return new ConversionException(source, MessageUtil.format(template, args));
    }

    public static ConversionException invalidArgument(String source, String template, Object[] args) {
        return create(source, template, args);
    }

    /** A value that can't be converted to the CAST target type. */
    public static ConversionException castError(String template, Object value) {
        return new ConversionException(0, ErrorCategory.SQL, "CAST", MessageUtil.format(template, value), null);
    }

    public static String format(String template, Object... args) {
        return MessageUtil.format(template, args);
    }
}
