package GalraVio;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings a query task runs with (AbstractQueryTask.buildSettings): a list of named entries.
 */
final class QuerySettings {

	/** The entries, in the order they were added */
	final List<SettingsEntry> a = new ArrayList<SettingsEntry>();

	/**
	 * The entry with the given name, or null when there is none.
	 */
	SettingsEntry a(String name) {
		for (SettingsEntry entry : a) {
			if (entry.a.equals(name)) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * Add an entry with the given name and value.
	 */
	void a(String name, Object value) {
		a.add(new SettingsEntry(name, value));
	}
}
