package GalraVio;

/**
 * One named entry of a query's settings (QuerySettings): a is the name, b the value.
 */
final class SettingsEntry {

	/** The name of the entry */
	final String a;

	/** The value of the entry */
	final Object b;

	SettingsEntry(String name, Object value) {
		this.a = name;
		this.b = value;
	}
}
