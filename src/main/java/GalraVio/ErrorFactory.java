package GalraVio;

/**
 * Makes the driver's errors (ConversionException) from a code, a category and a message template, from
 * an ErrorBuilder, or from another Throwable. Also called ErrorFactory.
 */
public class ErrorFactory {

    public static ConversionException create(int code, ErrorCategory category, String template, Object... args) {
        return new ConversionException(code, category, null, MessageUtil.format(template, args), null);
    }

    public static ConversionException create(ErrorCategory category, String template, Object... args) {
        return create(0, category, template, args);
    }

    /** create with the arguments of the message given as an array. */
    public static ConversionException newException(ErrorCategory category, String template, Object[] args) {
        return create(category, template, args);
    }

    public static ConversionException create(ErrorBuilder error) {
        return new ConversionException(error.getCode(), error.getCategory(), null, error.getMessage(), null);
    }

    public static ConversionException createFormatted(ErrorCategory category, String template, Object[] args) {
        return create(0, category, template, args);
    }

    public static ConversionException createWithCause(ErrorCategory category, Throwable cause, String template,
            Object... args) {
        return new ConversionException(0, category, null, MessageUtil.format(template, args), cause);
    }

    /**
     * A ConversionException is handed back as it is; anything else becomes one with the same message and
     * the original as its cause.
     */
    public static ConversionException wrap(Throwable t) {
        return wrap(t, ErrorCategory.CORE);
    }

    public static ConversionException wrap(Throwable t, ErrorCategory category) {
        if (t instanceof ConversionException) {
            return (ConversionException) t;
        }
        String message = t.getMessage() != null ? t.getMessage() : t.toString();
        return new ConversionException(0, category, null, message, t);
    }

    /** A "record not found" error (a missing object, key or record). */
    public static ConversionException notFound(ErrorBuilder error) {
        return new ConversionException(error.getCode(), ErrorCategory.DATA_SOURCE, NOT_FOUND, error.getMessage(), null);
    }

    /** The source that marks a "record not found" error. */
    private static final String NOT_FOUND = "NotFound";

    /** Whether the error may be passed over: a "record not found" error (notFound). */
    public static boolean isIgnorable(Exception e) {
        return e instanceof ConversionException && NOT_FOUND.equals(((ConversionException) e).getSource());
    }

    public static ConversionException fromError(ErrorBuilder error) {
        return create(error);
    }

    public static ConversionException fromThrowable(Throwable t) {
        return wrap(t);
    }

    /** The error's code as text. */
    public static String getErrorCode(ConversionException error) {
        return Integer.toString(error.getErrorCode());
    }
}
