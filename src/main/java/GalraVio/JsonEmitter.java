package GalraVio;

/**
 * Writes one compact JSON object. Value formats: 0 raw JSON (written as is), 2 string (quoted and
 * escaped), 3 number (written as is).
 */
class JsonEmitter {
	private StringBuilder out = new StringBuilder();
	private boolean first;

	/**
	 * The two arguments (owner and lock of the component) are not used.
	 */
	public JsonEmitter(Object owner, Object lock) {
	}

	public void beginObject() {
		out.append('{');
		first = true;
	}

	public void writeValue(String name, String value, int format) {
		if (!first)
			out.append(',');
		first = false;
		quote(name);
		out.append(':');
		if (format == 2)
			quote(value);
		else
			out.append(value);
	}

	public void endObject() {
		out.append('}');
	}

	public String getResult() {
		return out.toString();
	}

	private void quote(String s) {
		out.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '"': out.append("\\\""); break;
				case '\\': out.append("\\\\"); break;
				case '\n': out.append("\\n"); break;
				case '\r': out.append("\\r"); break;
				case '\t': out.append("\\t"); break;
				case '\b': out.append("\\b"); break;
				case '\f': out.append("\\f"); break;
				default:
					if (c < 0x20)
						out.append(String.format("\\u%04x", (int) c));
					else
						out.append(c);
			}
		}
		out.append('"');
	}
}
