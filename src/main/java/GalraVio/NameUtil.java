package GalraVio;

/**
 * Helpers for SQL identifiers as written in metadata rows.
 */
public final class NameUtil {

	private NameUtil() {
	}

	public static boolean isEmpty(String s) {
		return LookupUtils.isEmpty(s);
	}

	/**
	 * The name without one pair of enclosing quotes: [a b], "a b" and `a b` all give a b; a
	 * doubled closing quote inside stands for one.
	 */
	public static String unquote(String name) {
		if (name == null || name.length() < 2) {
			return name;
		}
		char first = name.charAt(0);
		char last = name.charAt(name.length() - 1);
		if ((first == '[' && last == ']') || (first == '"' && last == '"') || (first == '`' && last == '`')) {
			String inner = name.substring(1, name.length() - 1);
			String close = String.valueOf(last);
			return inner.replace(close + close, close);
		}
		return name;
	}
}
