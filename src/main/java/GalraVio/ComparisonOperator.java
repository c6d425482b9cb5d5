package GalraVio;

/**
 * Operator of a Comparison, with its SQL spelling.
 */
public enum ComparisonOperator {
    EQUAL("="),
    NOT_EQUAL("<>"),
    BIGGER(">"),
    BIGGER_EQUAL(">="),
    SMALLER("<"),
    SMALLER_EQUAL("<="),
    LIKE("LIKE"),
    NOT_LIKE("NOT LIKE"),
    IN("IN"),
    NOT_IN("NOT IN"),
    IS("IS"),
    IS_NOT("IS NOT");

    private final String sql;

    ComparisonOperator(String sql) {
        this.sql = sql;
    }

    public String toSql() {
        return sql;
    }
}
