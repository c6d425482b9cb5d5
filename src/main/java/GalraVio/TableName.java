package GalraVio;

/**
 * A table's name: [catalog.][schema.]name, the parts not given being null.
 */
public class TableName {
    private final String catalog;
    private final String schema;
    private final String name;

    public TableName(String catalog, String schema, String name) {
        this.catalog = catalog;
        this.schema = schema;
        this.name = name;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }

    /** catalog, schema and name, in that order; the parts not given are null. */
    public String[] getParts() {
        return new String[] {catalog, schema, name};
    }
}
