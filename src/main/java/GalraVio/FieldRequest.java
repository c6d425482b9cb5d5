package GalraVio;

/**
 * A read or a write of one named field, such as "XChildName[2]": the name, the index in
 * brackets (-1 when there is none) and, for a write, the value.
 */
public class FieldRequest {

    private final String name;
    private final int index;
    private final String value;
    private final boolean read;

    public FieldRequest(String field, String value, boolean read) throws PacketException {
        int open = field.indexOf('[');
        if (open >= 0 && field.endsWith("]")) {
            this.name = field.substring(0, open);
            try {
                this.index = Integer.parseInt(field.substring(open + 1, field.length() - 1).trim());
            } catch (NumberFormatException e) {
                throw new PacketException("Bad index in field " + field + ".");
            }
        } else {
            this.name = field;
            this.index = -1;
        }
        this.value = value;
        this.read = read;
    }

    /** Whether the field is the one named (case ignored). */
    public boolean is(String fieldName) {
        return name.equalsIgnoreCase(fieldName);
    }

    public String getName() {
        return name;
    }

    public boolean isRead() {
        return read;
    }

    public int getIndex() {
        return index;
    }

    public String getValue() {
        return value;
    }

    /** The written value as a boolean: true/yes/on/1, anything else false. */
    public boolean getBooleanValue() {
        return LookupUtils.parseBoolean(value, false);
    }
}
