package GalraVio;

/**
 * A table name as written in SQL, possibly qualified ("catalog.schema.name") and quoted with [] or "".
 */
public class TableReference {

    private final String catalog;
    private final String schema;
    private final String name;

    private TableReference(String catalog, String schema, String name) {
        this.catalog = catalog;
        this.schema = schema;
        this.name = name;
    }

    public static TableReference of(String catalog, String schema, String name) {
        return new TableReference(catalog, schema, name);
    }

    public static TableReference parse(String text) {
        java.util.ArrayList<String> parts = new java.util.ArrayList<String>();
        StringBuilder part = new StringBuilder();
        char quote = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                } else {
                    part.append(c);
                }
            } else if (c == '[') {
                quote = ']';
            } else if (c == '"' || c == '`') {
                quote = c;
            } else if (c == '.') {
                parts.add(part.toString().trim());
                part.setLength(0);
            } else {
                part.append(c);
            }
        }
        parts.add(part.toString().trim());
        int n = parts.size();
        return new TableReference(n > 2 ? parts.get(n - 3) : null, n > 1 ? parts.get(n - 2) : null, parts.get(n - 1));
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

    /** The table's name (getName). */
    public String getTable() {
        return name;
    }
}
