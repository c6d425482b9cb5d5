package GalraVio;

/**
 * Resolves schema name of a SQL statement based on objects used and session's
 * schema
 **/
final class SchemaNameResolver {

    private final SessionSettings schema;
    private StatementInfo statementInfo;

    /**
     * @param schema The session settings holding the current schema
     */
    public SchemaNameResolver(SessionSettings schema) {
        this.schema = schema;
    }

    /**
     * Set the statement to resolve.
     *
     * @param request The statement information
     * @return this resolver
     */
    public SchemaNameResolver withRequest(StatementInfo request) {
        this.statementInfo = request;
        return this;
    }

    public String resolveSchemaName() {
        // Statements of type OTHERS, or with no statement at all, fall back to the session schema.
        QueryStatement statement = statementInfo.getStatement();
        if (statement != null && statementInfo.getType() != QueryType.OTHERS) {
            if (statementInfo.getType() == QueryType.DESCRIBE) {
                // explicit schema of the described table, else the session
                // schema, else "INFORMATION_SCHEMA"
                return statement.getTarget().getSchema() != null ?
                        statement.getTarget().getSchema()
                        :
                        (schema.getSchemaName() != null && schema.getSchemaName().length() > 0) ?
                                schema.getSchemaName()
                                :
                                "INFORMATION_SCHEMA";
            }
            if (statement instanceof SchemaStatement) {
                // Explicit schema name of the statement
                if (((SchemaStatement) statement).getSchemaName() != null)
                    return ((SchemaStatement) statement).getSchemaName();
                // else the session's schema name, when set
                if (schema.hasSchemaOverride()) {
                    return schema.getSchemaName();
                }
            }
            // no target at all
            if (statement.getTarget() == null) {
                return "INFORMATION_SCHEMA";
            }
            // statements on DUAL use "INFORMATION_SCHEMA"
            if (LookupUtils.matchesName("DUAL", statement.getTableText())) {
                return "INFORMATION_SCHEMA";
            }
            SortList<TableRef> useTables = new SortList<>();
            try {
                useTables = TableWalker.collectTables(statement, new TableCollector());
            } catch (Exception ignored) {
            }
            if (useTables.size() == 0) {
                // In this branch an empty session schema is returned as it is, and is not
                // replaced.
                return schema.getSchemaName() != null ? schema.getSchemaName() : "INFORMATION_SCHEMA";
            } else {
                // The catalog of the first table wins over its schema.
                return useTables.get(0).getCatalog() != null ? useTables.get(0).getCatalog()
                        : useTables.get(0).getSchema();
            }
        } else {
            // default to the session schema
            return schema.getSchemaName() != null && schema.getSchemaName().length() > 0 ?
                    schema.getSchemaName() :
                    "INFORMATION_SCHEMA";
        }
    }

    /**
     * Keeps the first table visited (even if it doesn't define schema name)
     */
    class TableCollector implements TableVisitor {

        private TableRef firstTable;

        private TableCollector() {
        }

        @Override
        public TableRef visit(TableRef table, TableKind tableType) {
            TableRef result = TableRef
                    .builder(table.getCatalog(), table.getSchema(), table.getName()).withAlias(table.getAlias())
                    .build();
            // Only the first table visited is kept; later visits still return their copies.
            if (firstTable == null) {
                firstTable = result;
            }
            return result;
        }

        @Override
        public boolean acceptTable(TableRef table, TableKind tableType) {
            // Once a table has been found, every further table is rejected and nothing more is
            // entered.
            if (firstTable != null)
                return false;
            // Only simple tables that name a schema or a catalog are accepted.
            if (TableKind.SimpleTable == tableType
                    && (table.getSchema() != null || table.getCatalog() != null))
                return true;
            else
                return false;

        }

        @Override
        public boolean enterTable(TableRef table, TableKind tableType) {
            if (firstTable != null)
                return false;
            if (TableKind.NestedQuery == tableType) {
                return true;
            } else if (TableKind.SimpleTable == tableType) {
                return true;
            } else
                return false;
        }
    }
}
