package GalraVio;

/**
 * Callback of TableWalker: enterTable decides whether the walk goes into a table's nested query,
 * acceptTable whether a table is collected, and visit gives the table to collect.
 */
public interface TableVisitor {
    TableRef visit(TableRef table, TableKind tableType);

    boolean acceptTable(TableRef table, TableKind tableType);

    boolean enterTable(TableRef table, TableKind tableType);
}
