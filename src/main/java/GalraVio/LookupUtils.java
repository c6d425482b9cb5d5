package GalraVio;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared string helpers (also called StringHelper, TextUtil and StringUtil): null-safe comparisons,
 * splitting, replacing, parsing with defaults and message formatting.
 */
public class LookupUtils {
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNullOrEmpty(String s) {
        return isEmpty(s);
    }

    /** Empty, or only white space. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** Case-insensitive equality; two nulls are equal, a null and a string are not. */
    public static boolean equalsIgnoreCase(String a, String b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.equalsIgnoreCase(b);
    }

    public static boolean isEqual(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    public static boolean isSame(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    public static boolean isSameText(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    public static boolean textEquals(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    /** Whether two SQL names are the same name (names compare without case). */
    public static boolean matchesName(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    /** Whether s holds part, compared with or without case. */
    public static boolean contains(String s, String part, boolean ignoreCase) {
        if (s == null || part == null) {
            return false;
        }
        if (ignoreCase) {
            return s.toLowerCase().contains(part.toLowerCase());
        }
        return s.contains(part);
    }

    /** Whether the array has an entry equal to value, compared with or without case. */
    public static boolean contains(String[] values, String value, boolean ignoreCase) {
        if (values == null) {
            return false;
        }
        for (String v : values) {
            if (ignoreCase ? equalsIgnoreCase(v, value) : (v == null ? value == null : v.equals(value))) {
                return true;
            }
        }
        return false;
    }

    public static boolean arrayContains(String[] values, String value, boolean ignoreCase) {
        return contains(values, value, ignoreCase);
    }

    public static boolean startsWith(String s, String prefix, boolean ignoreCase) {
        if (s == null || prefix == null) {
            return false;
        }
        return s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    public static boolean endsWith(String s, String suffix, boolean ignoreCase) {
        if (s == null || suffix == null) {
            return false;
        }
        return s.regionMatches(ignoreCase, s.length() - suffix.length(), suffix, 0, suffix.length());
    }

    /** Case-insensitive region compare, as String.regionMatches(true, ...); false when s is null. */
    public static boolean regionMatches(String s, int offset, String other, int otherOffset, int length) {
        if (s == null || other == null) {
            return false;
        }
        return s.regionMatches(true, offset, other, otherOffset, length);
    }

    /**
     * Splits at each occurrence of the literal separator (not a regular expression); empty parts are kept,
     * a null string gives an empty array.
     */
    public static String[] split(String s, String separator) {
        if (s == null) {
            return new String[0];
        }
        if (isEmpty(separator)) {
            return new String[] {s};
        }
        List<String> parts = new ArrayList<String>();
        int start = 0;
        int at;
        while ((at = s.indexOf(separator, start)) >= 0) {
            parts.add(s.substring(start, at));
            start = at + separator.length();
        }
        parts.add(s.substring(start));
        return parts.toArray(new String[0]);
    }

    /** Splits at each separator character as split(s, separator) does; with trim each part is trimmed. */
    public static String[] split(String s, boolean trim, char separator) {
        String[] parts = split(s, String.valueOf(separator));
        if (trim) {
            for (int i = 0; i < parts.length; i++) {
                parts[i] = parts[i].trim();
            }
        }
        return parts;
    }

    /** Replaces every literal occurrence of from with to; null s stays null. */
    public static String replace(String s, String from, String to) {
        if (s == null || isEmpty(from)) {
            return s;
        }
        return s.replace(from, to == null ? "" : to);
    }

    public static String orDefault(String s, String defaultValue) {
        return s == null ? defaultValue : s;
    }

    public static String defaultIfNull(String s, String defaultValue) {
        return orDefault(s, defaultValue);
    }

    public static String valueOrDefault(String s, String defaultValue) {
        return orDefault(s, defaultValue);
    }

    public static String nullToDefault(String s, String defaultValue) {
        return orDefault(s, defaultValue);
    }

    /**
     * true/yes/on/1 and false/no/off/0, in any case and around white space; null or empty gives the
     * default; any other text is an error.
     */
    public static boolean toBoolean(String s, boolean defaultValue) throws ConversionException {
        if (isBlank(s)) {
            return defaultValue;
        }
        String v = s.trim();
        if (v.equalsIgnoreCase("true") || v.equalsIgnoreCase("yes") || v.equalsIgnoreCase("on") || v.equals("1")) {
            return true;
        }
        if (v.equalsIgnoreCase("false") || v.equalsIgnoreCase("no") || v.equalsIgnoreCase("off") || v.equals("0")) {
            return false;
        }
        throw new ConversionException("LookupUtils", MessageUtil.format("Invalid boolean value [{0}].", s));
    }

    /** Like toBoolean, but text that is not a boolean gives the default instead of an error. */
    public static boolean parseBoolean(String s, boolean defaultValue) {
        try {
            return toBoolean(s, defaultValue);
        } catch (ConversionException e) {
            return defaultValue;
        }
    }

    public static String booleanToString(boolean b) {
        return b ? "true" : "false";
    }

    /** The trimmed text as an int; null, empty or not a number gives the default. */
    public static int toInt(String s, int defaultValue) {
        if (isBlank(s)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int parseInt(String s, int defaultValue) {
        return toInt(s, defaultValue);
    }

    /** The trimmed text as an int; null or empty gives 0, text that is not a number is an error. */
    public static int parseInt(String s) throws ConversionException {
        if (isBlank(s)) {
            return 0;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw new ConversionException("LookupUtils", MessageUtil.format("Invalid integer value [{0}].", s), e);
        }
    }

    /** Same as parseInt(String): null or empty gives 0, text that is not a number is an error. */
    public static int toInt(String s) throws ConversionException {
        return parseInt(s);
    }

    /**
     * True when the text is all digits (no sign); with allowDecimal, one '.' may stand among them.
     * Null or empty is not a number.
     */
    public static boolean isNumber(String s, boolean allowDecimal) {
        if (isEmpty(s)) {
            return false;
        }
        boolean digit = false;
        boolean point = false;
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch >= '0' && ch <= '9') {
                digit = true;
            } else if (ch == '.' && allowDecimal && !point) {
                point = true;
            } else {
                return false;
            }
        }
        return digit;
    }

    /** True when the trimmed text, with an optional sign, is a whole number within the long range. */
    public static boolean isLong(String s) {
        if (isBlank(s)) {
            return false;
        }
        try {
            Long.parseLong(s.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static String longToString(long value) {
        return Long.toString(value);
    }

    public static long toLong(String s, long defaultValue) {
        if (isBlank(s)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static double toDouble(String s, double defaultValue) {
        if (isBlank(s)) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** Fills {0}, {1}, ... of the template from args. */
    public static String format(String template, String[] args) {
        return MessageUtil.format(template, (Object[]) args);
    }

    public static String formatMessage(String template, String[] args) {
        return format(template, args);
    }

    public static String formatOne(String template, String arg) {
        return MessageUtil.format(template, arg);
    }

    /** The message of t, or its class name when it has none. */
    public static String getMessage(Throwable t) {
        if (t == null) {
            return null;
        }
        return t.getMessage() != null ? t.getMessage() : t.getClass().getName();
    }

    public static String getSystemProperty(String name, String defaultValue) {
        try {
            return System.getProperty(name, defaultValue);
        } catch (SecurityException e) {
            return defaultValue;
        }
    }

    /** Text with the five XML special characters written as entities; null gives "". */
    public static String escapeXml(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /** The file name of path without its directory and extension: "logs/app.txt" gives "app". */
    public static String getBaseName(String path) {
        String name = new java.io.File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The directory part of path ("" when it has none). */
    public static String getDirectory(String path) {
        String parent = new java.io.File(path).getParent();
        return parent == null ? "" : parent;
    }

    /** The extension of the file name in path with its dot, e.g. ".txt"; "" when it has none. */
    public static String getExtension(String path) {
        String name = new java.io.File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot) : "";
    }
}
