package GalraVio;

/**
 * Walks the records of a connection-property table (FIELDS strings per record), optionally only those
 * of one property name. Call next() before reading the first record.
 */
public class PropertyDefinitionCursor {
    public static final int FIELDS = 19;

    private final String[] table;
    private final String name;
    private int at = -FIELDS;

    public PropertyDefinitionCursor(String[] table, String name) {
        this.table = table;
        this.name = LookupUtils.isEmpty(name) ? null : name;
    }

    /** Moves to the next matching record; false when there is none left. */
    public boolean next() {
        for (at += FIELDS; at + FIELDS <= table.length; at += FIELDS) {
            if (name == null || LookupUtils.equalsIgnoreCase(name, table[at])) {
                return true;
            }
        }
        return false;
    }

    public String getName() {
        return table[at];
    }

    public String getDisplayName() {
        return table[at + 1];
    }

    public String getType() {
        return table[at + 2];
    }

    public String getDefault() {
        return table[at + 3];
    }

    /** The allowed values, or an empty array when any value is allowed. */
    public String[] getAllowedValues() {
        String values = table[at + 4];
        return LookupUtils.isEmpty(values) ? new String[0] : LookupUtils.split(values, ",");
    }

    public String getDescription() {
        return table[at + 5];
    }

    public boolean isRequired() {
        return "true".equalsIgnoreCase(table[at + 6]);
    }

    public String getCategory() {
        return table[at + 7];
    }

    public boolean isVisible() {
        return "true".equalsIgnoreCase(table[at + 8]);
    }
}
