package GalraVio;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings a query task runs with (AbstractQueryTask.buildSettings): a list of named entries.
 */
final class QuerySettings {

	/** The entries, in the order they were added */
	final List<SettingsEntry> entries = new ArrayList<SettingsEntry>();

	/**
	 * The entry with the given name, or null when there is none.
	 */
	SettingsEntry get(String name) {
		for (SettingsEntry entry : entries) {
			if (entry.name.equals(name)) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * Add an entry with the given name and value.
	 */
	void add(String name, Object value) {
		entries.add(new SettingsEntry(name, value));
	}
}
