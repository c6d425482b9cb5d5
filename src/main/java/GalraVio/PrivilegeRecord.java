package GalraVio;

import java.util.EnumMap;

/**
 * The privilege columns of one named account or role; a privilege not set is NO.
 */
public class PrivilegeRecord implements Cloneable {
    private final String name;
    private EnumMap<PrivilegeType, PrivilegeValue> values = new EnumMap<PrivilegeType, PrivilegeValue>(PrivilegeType.class);

    public PrivilegeRecord(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PrivilegeValue get(PrivilegeType type) {
        PrivilegeValue value = values.get(type);
        return value == null ? PrivilegeValue.NO : value;
    }

    public void set(PrivilegeType type, PrivilegeValue value) {
        values.put(type, value);
    }

    /** A copy whose values are its own. */
    @Override
    public Object clone() {
        try {
            PrivilegeRecord copy = (PrivilegeRecord) super.clone();
            copy.values = values.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
