package GalraVio;

import java.util.Hashtable;

/**
 * The engine settings a connector declares (ConnectorRegistry.settings), by PropertyKey: flags,
 * texts, lists of names and classes.
 */
public class SettingsMap {

    private final Hashtable<PropertyKey, Object> values = new Hashtable<PropertyKey, Object>();

    public void put(PropertyKey key, Object value) {
        values.put(key, value);
    }

    /** The setting as a flag (a Boolean, or text read as one); otherwise when it is not set. */
    public boolean getBoolean(PropertyKey key, boolean otherwise) {
        Object value = values.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value == null ? otherwise : LookupUtils.toBooleanOr(value.toString(), otherwise);
    }

    /** The setting as text; otherwise when it is not set. */
    public String getString(PropertyKey key, String otherwise) {
        Object value = values.get(key);
        return value == null ? otherwise : value.toString();
    }
}
