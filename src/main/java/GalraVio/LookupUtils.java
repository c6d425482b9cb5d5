package GalraVio;

import java.nio.charset.Charset;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Base64;
import java.util.Locale;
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

    /** Whether the two strings are equal, case counting; two nulls are equal. */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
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

    /** value, or otherwise when value is null. */
    public static String orEmpty(String value, String otherwise) {
        return value == null ? otherwise : value;
    }

    /** Whether two SQL names are the same name (names compare without case). */
    public static boolean matchesName(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    /** Whether s holds part, case counting. */
    public static boolean contains(String s, String part) {
        return contains(s, part, false);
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

    /** Splits at each separator character, leaving out empty parts: an empty or null string gives no parts. */
    public static String[] split(String s, char separator) {
        List<String> parts = new ArrayList<String>();
        for (String part : split(s, String.valueOf(separator))) {
            if (part.length() > 0) {
                parts.add(part);
            }
        }
        return parts.toArray(new String[0]);
    }

    /** Whether the whole value matches the wildcard pattern (WildcardMatcher syntax), ignoring case. */
    public static boolean matchesPattern(String value, String pattern) {
        return value != null && pattern != null && WildcardMatcher.wildcardMatch(value, pattern, true);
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

    /** format with one argument for {0}. */
    public static String formatSingle(String template, String arg) {
        return format(template, new String[] { arg });
    }

    /** The items joined with the separator; null items are written as "". */
    public static String join(String separator, List<String> items) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(items.get(i) == null ? "" : items.get(i));
        }
        return sb.toString();
    }

    public static String joinAll(String separator, String[] items) {
        return join(separator, java.util.Arrays.asList(items));
    }

    /** The values of the table, in its enumeration order. */
    public static String[] valuesOf(java.util.Hashtable<String, String> table) {
        return table.values().toArray(new String[0]);
    }

    public static boolean listContains(List<String> list, String value, boolean ignoreCase) {
        for (String item : list) {
            if (ignoreCase ? equalsIgnoreCase(item, value) : (item != null && item.equals(value))) {
                return true;
            }
        }
        return false;
    }

    /** Whether the array holds the value, compared without case. */
    public static boolean contains(String[] values, String value) {
        return contains(values, value, true);
    }

    public static boolean containsText(String s, String part, boolean ignoreCase) {
        return contains(s, part, ignoreCase);
    }

    /** Whether the comma-separated list holds the token (trimmed). */
    public static boolean containsToken(String list, String token, boolean ignoreCase) {
        for (String item : splitColumns(list, true)) {
            if (ignoreCase ? item.equalsIgnoreCase(token) : item.equals(token)) {
                return true;
            }
        }
        return false;
    }

    /** The comma-separated names of s, trimmed if asked, empty ones left out. */
    public static String[] splitColumns(String s, boolean trim) {
        ArrayList<String> list = new ArrayList<String>();
        if (s != null) {
            for (String part : s.split(",")) {
                if (trim) {
                    part = part.trim();
                }
                if (part.length() > 0) {
                    list.add(part);
                }
            }
        }
        return list.toArray(new String[0]);
    }

    /** s split at every separator, empty parts kept. */
    public static String[] splitList(String s, String separator) {
        if (s == null) {
            return new String[0];
        }
        return s.split(java.util.regex.Pattern.quote(separator), -1);
    }

    /** s split at every separator, empty parts kept. */
    public static String[] tokenize(String s, String separator) {
        return tokenize(s, false, separator);
    }

    /** s split at every separator, each part trimmed if asked. */
    public static String[] tokenize(String s, boolean trim, String separator) {
        String[] parts = splitList(s, separator);
        if (trim) {
            for (int i = 0; i < parts.length; i++) {
                parts[i] = parts[i].trim();
            }
        }
        return parts;
    }

    /** s without the character c at its start and end. */
    public static String trimChar(String s, char c) {
        if (s == null) {
            return null;
        }
        int start = 0;
        int end = s.length();
        while (start < end && s.charAt(start) == c) {
            start++;
        }
        while (end > start && s.charAt(end - 1) == c) {
            end--;
        }
        return s.substring(start, end);
    }

    /** a, or b when a is empty. */
    public static String coalesce(String a, String b) {
        return isEmpty(a) ? b : a;
    }

    public static String lowerCase(String s) {
        return s == null ? null : s.toLowerCase();
    }

    /** A table name as the response names its records: lower case. */
    public static String normalizeCase(String s) {
        return lowerCase(s);
    }

    /** A field name as the response names its element: upper case. */
    public static String normalizeName(String s) {
        return s == null ? null : s.toUpperCase();
    }

    /** An object name as a step of a response path: the response names object elements in lower case. */
    public static String toXPathName(String s) {
        return s == null ? null : s.toLowerCase();
    }

    /** A field name as a step of a response path: the response names field elements in upper case. */
    public static String toXPathField(String s) {
        return normalizeName(s);
    }

    public static String toLower(String s) {
        return s == null ? null : s.toLowerCase();
    }

    /** Sorts the names in the comparator's order (a stable sort). */
    @SuppressWarnings("unchecked")
    public static void sort(String[] names, java.util.Comparator comparator) {
        java.util.Arrays.sort(names, (java.util.Comparator<? super String>) comparator);
    }

    /** A name with only letters, digits and '_'. */
    public static String cleanName(String s) {
        return s == null ? null : s.replaceAll("[^A-Za-z0-9_]", "");
    }

    public static String intToString(int value) {
        return Integer.toString(value);
    }

    public static String replaceText(String s, String from, String to) {
        return replace(s, from, to);
    }

    public static String replaceAll(String s, String from, String to) {
        return replace(s, from, to);
    }

    /**
     * An SQL comparison operator as it is written into the query text of an XML request: trimmed, words
     * in upper case, '<' and '>' as entities.
     */
    public static String formatOperator(String operator) {
        return operator == null ? "" : escapeXml(operator.trim().toUpperCase());
    }

    /** Null-safe comparison; null sorts first. */
    public static int compare(String a, String b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return a.compareTo(b);
    }

    public static boolean toBooleanOr(String s, boolean defaultValue) {
        try {
            return toBoolean(s, defaultValue);
        } catch (ConversionException e) {
            return defaultValue;
        }
    }

    /** The message of an error. */
    public static String errorMessage(Throwable error) {
        return getMessage(error);
    }

    /** Base64 text of the bytes. */
    public static String encodeBytes(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    /** Hex SHA-256 digest of the UTF-8 text. */
    public static String hash(String text) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("SHA-256")
                    .digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The date of the text, or otherwise when it is empty or not a date. */
    public static SageDate parseDate(String value, SageDate otherwise) {
        if (isBlank(value)) {
            return otherwise;
        }
        try {
            return SageDate.parse(value, false, true);
        } catch (ConversionException e) {
            return otherwise;
        }
    }

    /**
     * Copies every value of from into to; with keepExisting, names that to already holds keep their value.
     */
    public static void copyValues(CustomFieldValue from, CustomFieldValue to, boolean keepExisting) {
        for (String name : from.keys()) {
            if (!keepExisting || !to.containsKey(name)) {
                to.set(name, from.get(name));
            }
        }
    }

    public static void copyTo(CustomFieldValue from, CustomFieldValue to, boolean keepExisting) {
        copyValues(from, to, keepExisting);
    }

    /** Whether requests go through a platform HTTP client; the JDK client RequestTransport uses is the only one. */
    public static boolean usePlatformHttpClient() {
        return false;
    }

    /** Marks the request inputs of the context for the platform HTTP client. */
    public static void applyPlatformHttpSettings(ProcedureContext context, String[] names) {
        context.getProperties().set("UsePlatformHTTPClient", "true");
    }

    /** Sorts the array in place by the comparator. */
    public static void sortArray(String[] values, java.util.Comparator<String> comparator) {
        java.util.Arrays.sort(values, comparator);
    }

    /** The date of the text, or otherwise when it is empty or not a date. */
    public static java.util.Date parseDateValue(String value, java.util.Date otherwise) {
        SageDate date = parseDate(value, null);
        return date == null ? otherwise : date.getJavaDate();
    }

    /** The date written with a SimpleDateFormat pattern. */
    public static String formatDate(java.util.Date date, String pattern) {
        return new java.text.SimpleDateFormat(pattern).format(date);
    }

    /** The text trimmed and in lower case, as names and type names are compared; null stays null. */
    public static String normalize(String s) {
        return s == null ? null : s.trim().toLowerCase();
    }

    /** True when the two type names are the same name, ignoring case and surrounding white space. */
    public static boolean matchesType(String a, String b) {
        return a != null && b != null && a.trim().equalsIgnoreCase(b.trim());
    }

    /** The name a function goes by in its errors: its class name less "Function", in lower case. */
    public static String functionName(Object function) {
        String name = function.getClass().getSimpleName();
        if (name.endsWith("Function") && name.length() > "Function".length()) {
            name = name.substring(0, name.length() - "Function".length());
        }
        return name.toLowerCase();
    }

    /**
     * The date of the text, read with the given pattern when there is one; empty text gives now.
     * Text that is not a date is an error.
     */
    public static SageDate resolveDate(String value, SageDate now, String format) throws ConversionException {
        if (isBlank(value)) {
            return now;
        }
        if (!isBlank(format)) {
            return SageDate.parseWithPattern(value.trim(), format);
        }
        return SageDate.parse(value.trim(), false, true);
    }

    private static final String[] WEEKDAY_NAMES = { "Monday", "Tuesday", "Wednesday", "Thursday", "Friday",
            "Saturday", "Sunday" };

    /** The English name of the weekday, 0 for Monday through 6 for Sunday. */
    public static String weekdayName(int index) {
        return WEEKDAY_NAMES[index];
    }

    /** The text URL-encoded in UTF-8 (form encoding: a space becomes '+'). */
    public static String urlEncode(String s) {
        return java.net.URLEncoder.encode(s, java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * Splits a query string ("a=1&b&c=3") into its names and values, in order; a name without '='
     * gets an empty value.
     */
    public static void parseQuery(String query, java.util.Vector<String> names, java.util.Vector<String> values) {
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            names.add(eq < 0 ? pair : pair.substring(0, eq));
            values.add(eq < 0 ? "" : pair.substring(eq + 1));
        }
    }

    public static float toFloat(String s, float defaultValue) {
        if (isBlank(s)) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * The whole trimmed text read as a number in the locale's format (grouping and decimal signs); null or
     * empty gives null, text that is not wholly a number is an error.
     */
    private static Number parseLocalizedNumber(String s, Locale locale) throws ConversionException {
        if (isBlank(s)) {
            return null;
        }
        String v = s.trim();
        if (v.startsWith("+")) {
            v = v.substring(1);
        }
        NumberFormat format = NumberFormat.getInstance(locale == null ? Locale.getDefault() : locale);
        ParsePosition pos = new ParsePosition(0);
        Number n = format.parse(v, pos);
        if (n == null || pos.getIndex() != v.length()) {
            throw new ConversionException("LookupUtils", MessageUtil.format("Invalid number value [{0}].", s));
        }
        return n;
    }

    // A whole number within [min, max]; a fraction or a value out of that range is an error.
    private static long parseLocalizedWhole(String s, long min, long max, String typeName, Locale locale)
            throws ConversionException {
        Number n = parseLocalizedNumber(s, locale);
        double d = n.doubleValue();
        if (d != Math.rint(d)) {
            throw new ConversionException("LookupUtils", MessageUtil.format("Invalid {1} value [{0}].", s, typeName));
        }
        if (d < min || d > max) {
            throw new ConversionException("LookupUtils",
                MessageUtil.format("The value [{0}] is out of range for type {1}.", s, typeName));
        }
        return n.longValue();
    }

    public static int parseLocalizedInt(String s, int defaultValue, Locale locale) throws ConversionException {
        return isBlank(s) ? defaultValue : (int) parseLocalizedWhole(s, Integer.MIN_VALUE, Integer.MAX_VALUE, "int", locale);
    }

    public static short parseLocalizedShort(String s, short defaultValue, Locale locale) throws ConversionException {
        return isBlank(s) ? defaultValue : (short) parseLocalizedWhole(s, Short.MIN_VALUE, Short.MAX_VALUE, "short", locale);
    }

    public static byte parseLocalizedByte(String s, byte defaultValue, Locale locale) throws ConversionException {
        return isBlank(s) ? defaultValue : (byte) parseLocalizedWhole(s, Byte.MIN_VALUE, Byte.MAX_VALUE, "byte", locale);
    }

    public static double parseLocalizedDouble(String s, double defaultValue, Locale locale) throws ConversionException {
        Number n = parseLocalizedNumber(s, locale);
        return n == null ? defaultValue : n.doubleValue();
    }

    public static float parseLocalizedFloat(String s, float defaultValue, Locale locale) throws ConversionException {
        Number n = parseLocalizedNumber(s, locale);
        return n == null ? defaultValue : n.floatValue();
    }

    /** The bytes of s in the named character set. */
    public static byte[] toBytes(String s, String charsetName) {
        return s == null ? null : s.getBytes(Charset.forName(charsetName));
    }

    public static byte[] getBytes(String s, Charset charset) {
        return s == null ? null : s.getBytes(charset);
    }

    /** Base64 text as bytes; line breaks and other white space in the text are skipped. */
    public static byte[] decodeBase64(String s) throws ConversionException {
        if (s == null) {
            return null;
        }
        try {
            return Base64.getMimeDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            throw new ConversionException("LookupUtils", MessageUtil.format("Invalid base64 value [{0}].", s), e);
        }
    }

    /** Hexadecimal digits (two per byte, either case) as the bytes they stand for. */
    public static byte[] decodeHex(byte[] hex) throws ConversionException {
        if (hex == null) {
            return null;
        }
        if (hex.length % 2 != 0) {
            throw new ConversionException("LookupUtils", "Invalid hexadecimal value: odd number of digits.");
        }
        byte[] out = new byte[hex.length / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex[2 * i], 16);
            int lo = Character.digit(hex[2 * i + 1], 16);
            if (hi < 0 || lo < 0) {
                throw new ConversionException("LookupUtils", "Invalid hexadecimal value.");
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    /** The text in upper case (null stays null), as UPPER(...) gives it. */
    public static String upper(String s) {
        return s == null ? null : s.toUpperCase(java.util.Locale.ROOT);
    }

    // Bytes and encodings (the stored-secret and key code): UTF-8 unless a charset is named, and
    // standard base64 for binary values held as text.

    public static byte[] toBytes(String s) {
        return s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    public static byte[] getBytes(String s, String charset) {
        return toBytes(s, charset);
    }

    public static String newString(byte[] data, String charset) {
        return new String(data, java.nio.charset.Charset.forName(charset));
    }

    /** One char per byte (ISO-8859-1), so any bytes survive the trip through a String. */
    public static String bytesToString(byte[] data) {
        return new String(data, java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String s) {
        return java.util.Base64.getDecoder().decode(s.trim());
    }

    public static String encodeBinary(byte[] data) {
        return encode(data);
    }

    public static byte[] decodeBinary(String s) {
        return decode(s);
    }

    /** Text made safe for a cipher over chars: base64 of its UTF-8 bytes. */
    public static String encodeText(String s) {
        return encode(toBytes(s));
    }

    public static String decodeText(String s) {
        return new String(decode(s), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** A key given as base64 text; throws when the text is not base64. */
    public static byte[] toKeyBytes(String s) {
        return decode(s);
    }

    /** Lets the caller's background work run for the given milliseconds (the transport has none: it waits). */
    public static void doEvents(Object caller, int millis, boolean wait) throws ConversionException {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw ErrorFactory.wrap(e);
        }
    }

    /**
     * Whether the value matches the SQL LIKE pattern (% any text, _ one character), ignoring case.
     */
    public static boolean matches(String pattern, String value) {
        if (pattern == null || value == null) {
            return pattern == value;
        }
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            if (c == '%') {
                regex.append(".*");
            } else if (c == '_') {
                regex.append('.');
            } else {
                regex.append(java.util.regex.Pattern.quote(String.valueOf(c)));
            }
        }
        return java.util.regex.Pattern.compile(regex.toString(), java.util.regex.Pattern.CASE_INSENSITIVE
                | java.util.regex.Pattern.DOTALL).matcher(value).matches();
    }

    /** Appends the text without the quotes ('...' or "...") around it; null appends nothing. */
    public static void appendUnquoted(String s, StringBuilder sb) {
        if (s == null) {
            return;
        }
        if (s.length() >= 2 && (s.charAt(0) == '\'' || s.charAt(0) == '"') && s.charAt(s.length() - 1) == s.charAt(0)) {
            s = s.substring(1, s.length() - 1);
        }
        sb.append(s);
    }

    /** A path of '/'-separated names without empty steps ("a//b/" is "a/b"). */
    public static String normalizePath(String path) {
        if (path == null) {
            return null;
        }
        String p = path;
        while (p.contains("//")) {
            p = p.replace("//", "/");
        }
        return p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    /** A column name as a schema file writes it: without surrounding blanks. */
    public static String formatColumnName(String name) {
        return name == null ? null : name.trim();
    }
}
