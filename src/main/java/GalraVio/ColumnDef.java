package GalraVio;

/**
 * A column of a CREATE TABLE or ADD COLUMN: name, type name with its length and scale (0 when not
 * given), and its constraints; identity and defaultValue are empty when not given.
 */
public class ColumnDef {
    public String name;
    public String type;
    public int length;
    public int scale;
    public boolean nullable = true;
    public boolean primaryKey;
    public boolean unique;
    public String identity;
    public String defaultValue;

    public ColumnDef(String name, String type, int length, int scale) {
        this.name = name;
        this.type = type;
        this.length = length;
        this.scale = scale;
    }
}
