package GalraVio;

/**
 * One named entry of a query's settings (QuerySettings): its name and value.
 */
final class SettingsEntry {

	/** The name of the entry */
	final String name;

	/** The value of the entry */
	final Object value;

	SettingsEntry(String name, Object value) {
		this.name = name;
		this.value = value;
	}
}
