package GalraVio;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The planner part that tells which other tables a query on a table takes values from (the
 * relations of its columns to other tables' columns), the top layer of the connection chain
 * ConnectorRegistry.createConnection builds. IntacctRelationBuilder declares the Intacct relations
 * on it. The planner that would fill the criteria of the query being planned and ask for the
 * relations is not in the tree; this base holds what IntacctRelationBuilder reads.
 */
public class RelationResolver extends Authenticator {

    /** Whether columns may be linked to the tables of the relations. */
    protected boolean linkingEnabled;
    /** The criteria of the query being planned, by lower-case column name. */
    protected final Hashtable<String, Condition> criteria = new Hashtable<String, Condition>();

    public RelationResolver(StringSource settings, QueryManager manager) {
        super(settings, manager);
    }

    /** The relations of the table whose query handle is given; none by default. */
    public ArrayList<Relation> getLinkedObjects(SubqueryQuery subquery, String sName, String sDBName, String sHandle, String sJoinColumn) throws ConversionException {
        return new ArrayList<Relation>();
    }

    /** Whether the query being planned has a criterion on the column with the operator. */
    protected boolean hasCriterion(String handle, String column, ComparisonOperator operator) {
        Condition condition = criteria.get(column.toLowerCase());
        return condition != null && condition.getOperator() == operator;
    }

    /** Whether a criterion on the table's column may be handed to the linked table. */
    public boolean acceptsColumn(Criterion expr, TableRef table) {
        return linkingEnabled;
    }

    /** Resolves the columns of the subquery on the table; nothing to do without a planner. */
    public void resolveColumn(SubqueryQuery subquery, TableRef table) throws ConversionException {
    }

    /** Rewrites the statement before it is planned; nothing to do by default. */
    public void rewriteQuery(QueryActions actions) throws ConversionException {
    }

    /** One criterion of the query being planned: its operator and values. */
    public static class Condition {
        private final ComparisonOperator operator;
        private final ArrayList<String> values;

        public Condition(ComparisonOperator operator, ArrayList<String> values) {
            this.operator = operator;
            this.values = values;
        }

        public ComparisonOperator getOperator() {
            return operator;
        }

        public ArrayList<String> getValues() {
            return values;
        }
    }

    /**
     * A relation: the columns of this table whose values come from the columns of another table,
     * with the criterion or the clause (WHERE ..., or an alias) the other table's query takes.
     */
    public static class Relation {
        private final String[] columns;
        private final String table;
        private final String[] targetColumns;
        private final Criterion where;
        private final String clause;
        private final Hashtable<String, String> joins = new Hashtable<String, String>();

        public Relation(String[] columns, String table, String[] targetColumns, String[] keyColumns) {
            this.columns = columns;
            this.table = table;
            this.targetColumns = targetColumns;
            this.where = null;
            this.clause = null;
        }

        public Relation(String column, String table, String targetColumn) {
            this(column, table, targetColumn, null, null);
        }

        public Relation(String column, String table, String targetColumn, Criterion where) {
            this(column, table, targetColumn, where, null);
        }

        public Relation(String column, String table, String targetColumn, Criterion where, String clause) {
            this.columns = new String[] { column };
            this.table = table;
            this.targetColumns = new String[] { targetColumn };
            this.where = where;
            this.clause = clause;
        }

        /** Joins this table's column to the other table's column. */
        public void addJoin(String column, String targetColumn) {
            joins.put(column, targetColumn);
        }
    }
}
