package GalraVio;

/**
 * What a named element belongs to, such as the table of a column: its name and the name that
 * qualifies the element (the alias, else the name).
 */
public interface Column {
    String getName();

    String getOwnerName();

    /** True when the name is written with a qualifier (owner.name). */
    default boolean isQualified() {
        return false;
    }

    /** True when the name is written in quotes. */
    default boolean isQuoted() {
        return false;
    }
}
