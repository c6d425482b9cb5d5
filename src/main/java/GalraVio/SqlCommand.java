package GalraVio;

/**
 * A statement to run on a DbConnection, with its command type (1: a text command).
 */
public class SqlCommand {
    private final QueryStatement statement;
    private final int commandType;

    public SqlCommand(QueryStatement statement, int commandType) {
        this.statement = statement;
        this.commandType = commandType;
    }

    public QueryStatement getStatement() {
        return statement;
    }

    public int getCommandType() {
        return commandType;
    }
}
