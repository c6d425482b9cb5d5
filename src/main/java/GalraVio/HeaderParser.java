package GalraVio;

import java.util.Vector;

/**
 * Splits a list of name=value directives (RFC 2831 §7.1) and looks values up by name.
 */
final class HeaderParser {
	private HeaderParser() {
	}

	/**
	 * Splits at the separator, except inside double quotes; parts are trimmed, empty ones dropped.
	 */
	public static Vector<String> splitFields(String text, char separator) {
		Vector<String> out = new Vector<String>();
		StringBuilder cur = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\' && quoted && i + 1 < text.length()) {
				cur.append(c).append(text.charAt(++i));
				continue;
			}
			if (c == '"')
				quoted = !quoted;
			if (c == separator && !quoted) {
				add(out, cur);
				continue;
			}
			cur.append(c);
		}
		add(out, cur);
		return out;
	}

	private static void add(Vector<String> out, StringBuilder cur) {
		String s = cur.toString().trim();
		if (s.length() > 0)
			out.add(s);
		cur.setLength(0);
	}

	/**
	 * The value of the first field with this name (case ignored), unquoted; "" when absent.
	 */
	public static String getField(Vector<String> fields, String name) {
		for (String f : fields) {
			int eq = f.indexOf('=');
			if (eq < 0 || !f.substring(0, eq).trim().equalsIgnoreCase(name))
				continue;
			String v = f.substring(eq + 1).trim();
			if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
				v = v.substring(1, v.length() - 1);
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < v.length(); i++) {
					char c = v.charAt(i);
					if (c == '\\' && i + 1 < v.length())
						c = v.charAt(++i);
					sb.append(c);
				}
				v = sb.toString();
			}
			return v;
		}
		return "";
	}
}
