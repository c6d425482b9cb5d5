package GalraVio;

import java.util.Map;
import java.util.TreeMap;

/**
 * A connection's properties and settings: values by name, looked up without regard to case. A
 * PropertyKey stands for its own name.
 */
public class PropertyMap implements StringSource {

    private final Map<String, Object> values = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);

    public void put(String name, Object value) {
        values.put(name, value);
    }

    public void put(PropertyKey key, Object value) {
        put(key.name(), value);
    }

    /** The value as text; a list of texts is joined with ';'. Null when not set. */
    @Override
    public String get(String name) {
        Object value = values.get(name);
        if (value instanceof String[]) {
            return String.join(";", (String[]) value);
        }
        return value == null ? null : value.toString();
    }

    @Override
    public String getProperty(String name) {
        return get(name);
    }

    public String getString(String name) {
        return get(name);
    }

    public String getString(String name, String defaultValue) {
        String value = get(name);
        return value == null ? defaultValue : value;
    }

    public String getString(PropertyKey key, String defaultValue) {
        return getString(key.name(), defaultValue);
    }

    /** A Boolean as it is, a text read as true/yes/on/1 or false/no/off/0; anything else gives the default. */
    public boolean getBoolean(String name, boolean defaultValue) {
        Object value = values.get(name);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return LookupUtils.parseBoolean(value == null ? null : value.toString(), defaultValue);
    }

    public boolean getBoolean(PropertyKey key, boolean defaultValue) {
        return getBoolean(key.name(), defaultValue);
    }

    public boolean isEnabled(PropertyKey key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    /** A list of texts as it is; a text is split at ';'. */
    public String[] getStringArray(PropertyKey key, String[] defaultValue) {
        Object value = values.get(key.name());
        if (value instanceof String[]) {
            return (String[]) value;
        }
        return value == null ? defaultValue : LookupUtils.split(value.toString(), ";");
    }
}
