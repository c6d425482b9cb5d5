package GalraVio;

/**
 * Message texts with numbered place holders {0}, {1}, ...
 */
public class MessageUtil {

    /**
     * Replaces each {n} with the text of args[n]; a place holder without an argument stays as written.
     * Apostrophes are plain text here (unlike java.text.MessageFormat).
     */
    public static String format(String template, Object... args) {
        if (template == null) {
            return null;
        }
        if (args == null || args.length == 0) {
            return template;
        }
        StringBuilder sb = new StringBuilder(template.length() + 16);
        int i = 0;
        while (i < template.length()) {
            char ch = template.charAt(i);
            if (ch == '{') {
                int close = template.indexOf('}', i + 1);
                if (close > i + 1) {
                    String digits = template.substring(i + 1, close);
                    if (digits.chars().allMatch(Character::isDigit) && digits.length() < 9) {
                        int n = Integer.parseInt(digits);
                        if (n < args.length) {
                            sb.append(args[n]);
                            i = close + 1;
                            continue;
                        }
                    }
                }
            }
            sb.append(ch);
            i++;
        }
        return sb.toString();
    }

    /** No message catalogue is shipped, so the text is its own translation. */
    public static String translate(String message) {
        return message;
    }

    public static ConversionException newException(String source, String template, Object... args) {
        return new ConversionException(source, format(template, args));
    }
}
