package GalraVio;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.Locale;

/**
 * Formats and parses LocalDateTime values with date-time patterns.
 */
class LocalDateTimeFormat {

    /** The value written with the pattern, in the locale's words. */
    public static String format(LocalDateTime value, String pattern, Locale locale) {
        return DateTimeFormatter.ofPattern(pattern, locale == null ? Locale.getDefault() : locale).format(value);
    }

    /**
     * Tries each pattern in turn and returns the first full match; with no pattern that matches (or none
     * given) the text is read as ISO-8601 ("2024-01-02T03:04:05"). Text that is none of these is an error.
     */
    public static LocalDateTime parse(String text, String[] patterns, Locale locale) throws ConversionException {
        Locale loc = locale == null ? Locale.getDefault() : locale;
        if (patterns != null) {
            for (String pattern : patterns) {
                if (LookupUtils.isNullOrEmpty(pattern)) {
                    continue;
                }
                try {
                    DateTimeFormatter formatter = DateTimeFormatter.ofPattern(pattern.replace("yyyy", "uuuu"), loc)
                        .withResolverStyle(ResolverStyle.STRICT);
                    return LocalDateTime.parse(text, formatter);
                } catch (IllegalArgumentException | DateTimeParseException e) {
                    // try the next pattern
                }
            }
        }
        try {
            return LocalDateTime.parse(text);
        } catch (DateTimeParseException e) {
            throw ErrorFactory.createWithCause(ErrorCategory.CORE, e, "Error parsing date value [{0}].", text);
        }
    }
}
