package GalraVio;

import java.util.Hashtable;

/**
 * Reads configuration text; readByName splits a connection string into its named settings.
 */
public class ConfigParser {

    /**
     * Parses "name=value;name2=value2". Names and values are trimmed; a value may be quoted with ' or "
     * (a doubled quote inside stands for one) so that it can hold ';'. Empty pairs are skipped; a later
     * setting of the same name (any case) replaces an earlier one. A pair without '=' or without a name,
     * an unclosed quote or text after a closing quote is an error.
     */
    public static Hashtable<String, String> readByName(String connectionString) throws ConversionException {
        Hashtable<String, String> result = new Hashtable<String, String>();
        if (connectionString == null) {
            return result;
        }
        String s = connectionString;
        int i = 0;
        int n = s.length();
        while (i < n) {
            int eq = -1;
            int start = i;
            while (i < n && s.charAt(i) != ';' && s.charAt(i) != '=') {
                i++;
            }
            if (i >= n || s.charAt(i) == ';') {
                if (s.substring(start, i).trim().length() > 0) {
                    throw ErrorFactory.create(ErrorCategory.CORE,
                            "Invalid connection string: the setting [{0}] has no value.", s.substring(start, i).trim());
                }
                i++;
                continue;
            }
            eq = i;
            String name = s.substring(start, eq).trim();
            if (name.length() == 0) {
                throw ErrorFactory.create(ErrorCategory.CORE,
                        "Invalid connection string: a value is given without a name at position {0}.", String.valueOf(eq));
            }
            i = eq + 1;
            while (i < n && s.charAt(i) == ' ') {
                i++;
            }
            String value;
            if (i < n && (s.charAt(i) == '\'' || s.charAt(i) == '"')) {
                char quote = s.charAt(i);
                StringBuilder sb = new StringBuilder();
                i++;
                boolean closed = false;
                while (i < n) {
                    char ch = s.charAt(i);
                    if (ch == quote) {
                        if (i + 1 < n && s.charAt(i + 1) == quote) {
                            sb.append(quote);
                            i += 2;
                            continue;
                        }
                        closed = true;
                        i++;
                        break;
                    }
                    sb.append(ch);
                    i++;
                }
                if (!closed) {
                    throw ErrorFactory.create(ErrorCategory.CORE,
                            "Invalid connection string: the value of [{0}] has no closing quote.", name);
                }
                while (i < n && s.charAt(i) == ' ') {
                    i++;
                }
                if (i < n && s.charAt(i) != ';') {
                    throw ErrorFactory.create(ErrorCategory.CORE,
                            "Invalid connection string: unexpected text after the quoted value of [{0}].", name);
                }
                value = sb.toString();
            } else {
                int end = s.indexOf(';', i);
                if (end < 0) {
                    end = n;
                }
                value = s.substring(i, end).trim();
                i = end;
            }
            i++;
            for (String key : result.keySet()) {
                if (key.equalsIgnoreCase(name)) {
                    result.remove(key);
                    break;
                }
            }
            result.put(name, value);
        }
        return result;
    }
}
