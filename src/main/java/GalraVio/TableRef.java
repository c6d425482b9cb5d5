package GalraVio;

/**
 * A table named in a statement: [catalog.][schema.]name [AS alias], with the column list of an
 * INSERT target; or a sub-query in FROM, (SELECT ...) [AS] alias, named by its alias.
 */
public class TableRef implements Column, SourceInfo {

    private final String catalog;
    private final String schema;
    private final String name;
    private String alias;
    private String kind = "Table";
    private SortList<AbstractNamedElement> columns;
    private SelectQuery query;

    public TableRef(String catalog, String schema, String name) {
        this.catalog = catalog;
        this.schema = schema;
        this.name = name;
    }

    public static Builder builder(String catalog, String schema, String name) {
        return new Builder(catalog, schema, name);
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getTableName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    @Override
    public String getOwnerName() {
        return alias != null ? alias : name;
    }

    /** True when the name is written with a schema or catalog. */
    @Override
    public boolean isQualified() {
        return catalog != null || schema != null;
    }

    /**
     * catalog.schema.name, leaving out the parts that are not given.
     */
    public String getQualifiedName() {
        StringBuilder sb = new StringBuilder();
        if (catalog != null) {
            sb.append(catalog).append('.');
        }
        if (schema != null) {
            sb.append(schema).append('.');
        }
        return sb.append(name).toString();
    }

    /**
     * The kind of source: "Table" for a table named in the statement.
     */
    public String getKind() {
        return kind;
    }

    public SortList<AbstractNamedElement> getColumns() {
        return columns;
    }

    public void setColumns(SortList<AbstractNamedElement> columns) {
        this.columns = columns;
    }

    /** The SELECT of a sub-query in FROM, null for a table. */
    public SelectQuery getQuery() {
        return query;
    }

    /** Whether the source is a sub-query in FROM. */
    @Override
    public boolean isDerived() {
        return query != null;
    }

    @Override
    public String toString() {
        if (query != null) {
            return alias == null ? "(" + query + ")" : "(" + query + ") AS " + alias;
        }
        return alias == null ? getQualifiedName() : getQualifiedName() + " AS " + alias;
    }

    public static final class Builder {
        private final TableRef table;

        private Builder(String catalog, String schema, String name) {
            table = new TableRef(catalog, schema, name);
        }

        public Builder withAlias(String alias) {
            table.alias = alias;
            return this;
        }

        public Builder query(SelectQuery query) {
            table.query = query;
            return this;
        }

        public TableRef build() {
            return table;
        }
    }
}
