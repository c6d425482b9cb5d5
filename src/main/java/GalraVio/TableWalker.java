package GalraVio;

/**
 * Walks the tables of a statement in order: its own table, then the tables of the sub-queries in
 * its WHERE condition.
 */
public final class TableWalker {

    private TableWalker() {
    }

    public static SortList<TableRef> collectTables(QueryStatement statement, TableVisitor visitor) {
        SortList<TableRef> tables = new SortList<>();
        walk(statement, visitor, tables);
        return tables;
    }

    private static void walk(QueryStatement statement, TableVisitor visitor, SortList<TableRef> tables) {
        TableRef table = statement.getTableRef();
        if (table != null) {
            visitor.enterTable(table, TableKind.SimpleTable);
            if (visitor.acceptTable(table, TableKind.SimpleTable)) {
                tables.add(visitor.visit(table, TableKind.SimpleTable));
            }
        }
        walk(statement.getWhere(), visitor, tables);
    }

    private static void walk(Criterion criterion, TableVisitor visitor, SortList<TableRef> tables) {
        if (criterion instanceof CompoundCriterion) {
            walk(((CompoundCriterion) criterion).getLeft(), visitor, tables);
            walk(((CompoundCriterion) criterion).getRight(), visitor, tables);
        } else if (criterion instanceof NotCriterion) {
            walk(((NotCriterion) criterion).getOperand(), visitor, tables);
        } else if (criterion instanceof Comparison) {
            walk(((Comparison) criterion).getLeft(), visitor, tables);
            walk(((Comparison) criterion).getRight(), visitor, tables);
        } else if (criterion instanceof InSubquery) {
            SubqueryQuery query = ((InSubquery) criterion).getQuery();
            if (visitor.enterTable(query.getTableRef(), TableKind.NestedQuery)) {
                walk(query, visitor, tables);
            }
        }
    }
}
