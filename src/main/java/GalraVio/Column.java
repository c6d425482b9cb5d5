package GalraVio;

/**
 * What a named element belongs to, such as the table of a column: its name and the name that
 * qualifies the element (the alias, else the name).
 */
public interface Column {
    String getName();

    String getOwnerName();
}
