package GalraVio;

import java.util.Hashtable;

/**
 * Metadata of one result or table column (also called FieldMeta): name, java.sql.Types type, size
 * and named attributes.
 */
public class FieldInfo {

    private final String name;
    private final int type;
    private final int size;
    private final Hashtable<String, String> attributes = new Hashtable<String, String>();

    public FieldInfo(String name, int type, int size) {
        this.name = name;
        this.type = type;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    /**
     * The java.sql.Types code of the column.
     */
    public int getType() {
        return type;
    }

    public int getSize() {
        return size;
    }

    /**
     * The attribute of that name (any case), null when not set.
     */
    public String getAttribute(String attributeName) {
        return attributes.get(attributeName.toLowerCase());
    }
}
