package GalraVio;

import java.sql.SQLException;

/**
 * The driver's own error (also called ConversionException): a message, the name of the part that raised it,
 * a numeric code (the SQLException vendor code) and a category.
 */
public class ConversionException extends SQLException {
    private final String source;
    private final ErrorCategory category;

    public ConversionException(String source, String message) {
        this(source, message, (Throwable) null);
    }

    public ConversionException(String source, String message, Throwable cause) {
        this(0, ErrorCategory.CORE, source, message, cause);
    }

    public ConversionException(int code, ErrorCategory category, String source, String message, Throwable cause) {
        super(message, null, code, cause);
        this.source = source;
        this.category = category == null ? ErrorCategory.CORE : category;
    }

    public String getSource() {
        return source;
    }

    public ErrorCategory getCategory() {
        return category;
    }

    private boolean recoverable = true;

    /** Marks whether a retry can succeed; returns this error. */
    public ConversionException setRecoverable(boolean recoverable) {
        this.recoverable = recoverable;
        return this;
    }

    public boolean isRecoverable() {
        return recoverable;
    }
}
