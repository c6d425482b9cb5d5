package GalraVio;

/**
 * Default column values of a new row (e.g. a new MySQL user row): subclasses set theirs with
 * put/setDefault, then build (also named defaultPrivileges) returns a new row holding them.
 */
public class DefaultsBuilder {
    private final CustomFieldValue defaults = new CustomFieldValue();

    public void put(String column, Object value) {
        defaults.set(column, value == null ? null : String.valueOf(value));
    }

    public void setDefault(String column, Object value) {
        put(column, value);
    }

    /** A new row with the defaults set so far. */
    public CustomFieldValue build() throws Exception {
        return defaults.copy();
    }

    public CustomFieldValue defaultPrivileges() throws Exception {
        return build();
    }
}
