package GalraVio;

import java.util.Hashtable;

/**
 * Input values given to a system table along with the query (the arguments of a
 * DatabaseMetaData call, such as TableName for getColumns), by column name in any case.
 */
public class ScriptParameters {

    private final Hashtable<String, String> values = new Hashtable<>();

    public String get(String name) {
        return values.get(name.toLowerCase());
    }

    public ScriptParameters set(String name, String value) {
        if (value == null) {
            values.remove(name.toLowerCase());
        } else {
            values.put(name.toLowerCase(), value);
        }
        return this;
    }
}
