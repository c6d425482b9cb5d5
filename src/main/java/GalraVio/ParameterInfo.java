package GalraVio;

import java.util.Hashtable;

/**
 * A declared parameter of a procedure: its name, its java.sql.Types code and its attributes
 * (other:reportparameter, other:requiredparam, ...).
 */
public class ParameterInfo {
    private final String name;
    private final int type;
    private final Hashtable<String, String> attributes = new Hashtable<String, String>();

    public ParameterInfo(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getAttribute(String key) {
        return attributes.get(key.toLowerCase());
    }

    public void setAttribute(String key, String value) {
        attributes.put(key.toLowerCase(), value);
    }
}
