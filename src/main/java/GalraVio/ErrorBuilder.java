package GalraVio;

/**
 * The parts of an error before it becomes a ConversionException: code, category and message.
 * ErrorBuilderStep sets them one call at a time.
 */
public class ErrorBuilder {
    int code;
    ErrorCategory category = ErrorCategory.CORE;
    String message;

    public ErrorBuilder(String message) {
        this.message = message;
    }

    public ErrorBuilder(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public ErrorBuilder(ErrorCategory category, String message) {
        this.category = category;
        this.message = message;
    }

    public ErrorBuilder(ErrorCategory category, int code, String message) {
        this.category = category;
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public ErrorCategory getCategory() {
        return category;
    }

    public String getMessage() {
        return message;
    }

    public static class ErrorBuilderStep {
        private final ErrorBuilder error = new ErrorBuilder(null);

        public ErrorBuilderStep category(ErrorCategory category) {
            error.category = category;
            return this;
        }

        public ErrorBuilderStep code(int code) {
            error.code = code;
            return this;
        }

        public ErrorBuilderStep message(String message) {
            error.message = message;
            return this;
        }

        public ErrorBuilderStep setCategory(ErrorCategory category) {
            return category(category);
        }

        public ErrorBuilderStep setCode(int code) {
            return code(code);
        }

        public ErrorBuilderStep setMessage(String message) {
            return message(message);
        }

        public ErrorBuilderStep withCategory(ErrorCategory category) {
            return category(category);
        }

        public ErrorBuilderStep withCode(int code) {
            return code(code);
        }

        public ErrorBuilderStep withMessage(String message) {
            return message(message);
        }

        public ErrorBuilder build() {
            return error;
        }
    }
}
