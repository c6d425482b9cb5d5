package GalraVio;

/**
 * What the planner hands a relation resolver to rewrite (RelationResolver.rewriteQuery): the
 * statement being planned.
 */
public class QueryActions {

    private final QueryStatement statement;

    public QueryActions(QueryStatement statement) {
        this.statement = statement;
    }

    public QueryStatement getStatement() {
        return statement;
    }
}
