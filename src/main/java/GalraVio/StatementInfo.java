/*
 * Pairs a SQL string with the QueryType chosen for its parsed statement and keeps the statement
 * itself. classify tests the statement against statement classes in a fixed order and takes the
 * first match. The public two-argument constructor leaves the statement null, so getStatement
 * returns null for those instances.
 */
package GalraVio;

final class StatementInfo {

    private final String sql;

    private final QueryType type;

    private final QueryStatement statement;

    /**
     * Called by classify to keep the parsed statement, and by the public constructor with null.
     */
    private StatementInfo(String sql, QueryType type, QueryStatement statement) {
        this.sql = sql;
        this.type = type;
        this.statement = statement;
    }

    public StatementInfo(String sql, QueryType type) {
        this(sql, type, null);
    }

    /**
     * Determines the query type of a parsed statement.
     */
    public static StatementInfo classify(String sql, QueryStatement statement) {
        // OTHERS is kept when no check matches. A null statement also ends here, because
        // instanceof is false for null.
        QueryType type = QueryType.OTHERS;
        // The order of these checks decides the result: if a statement is an instance of two
        // listed classes, the earlier branch wins.
        if (statement instanceof AlterStatement) {
            type = QueryType.ALTER;
        } else if (statement instanceof CreateUserStatement) {
            type = QueryType.CREATE_USER;
        } else if (statement instanceof CreateDatabaseStatement) {
            type = QueryType.CREATE_DATABASE;
        } else if (statement instanceof CreateTableStatement) {
            type = QueryType.CREATE_TABLE;
        } else if (statement instanceof DropStatement) {
            type = QueryType.DROP;
        } else if (statement instanceof DeleteStatement) {
            type = QueryType.DELETE;
        } else if (statement instanceof GrantStatement) {
            type = QueryType.GRANT;
        } else if (statement instanceof RevokeStatement) {
            type = QueryType.REVOKE;
        } else if (statement instanceof InsertStatement) {
            type = QueryType.INSERT;
        } else if (statement instanceof ShowStatement) {
            ShowStatement showStatement = (ShowStatement) statement;
            // Show type 4 maps to SHOW_COLUMNS and 33 to SHOW_TABLES. Any other show type gives
            // SHOW_OTHERS.
            if (showStatement.getShowType() == 4) {
                type = QueryType.SHOW_COLUMNS;
            } else if (showStatement.getShowType() == 33) {
                type = QueryType.SHOW_TABLES;
            } else {
                type = QueryType.SHOW_OTHERS;
            }
        } else if (statement instanceof SubqueryQuery) {
            type = QueryType.SELECT;
        } else if (statement instanceof SelectVariableStatement) {
            type = QueryType.SELECT_VARIABLE;
        } else if (statement instanceof SetStatement) {
            type = QueryType.SET;
        }
        else if (statement instanceof UpsertStatement) {
            type = QueryType.UPSERT;
        } else if (statement instanceof UpdateQuery) {
            type = QueryType.UPDATE;
        } else if (statement instanceof UseStatement) {
            type = QueryType.USE;
        } else if (statement instanceof ExecStatement) {
            // ExecStatement and CallStatement both map to EXEC, so the type alone cannot tell them
            // apart.
            type = QueryType.EXEC;
        } else if (statement instanceof CallStatement) {
            type = QueryType.EXEC;
        } else if (statement instanceof DescribeStatement) {
            type = QueryType.DESCRIBE;
        }
        return new StatementInfo(sql, type, statement);
    }

    public String getSql() {
        return sql;
    }

    public QueryStatement getStatement() {
        return statement;
    }

    public QueryType getType() {
        return type;
    }

}
