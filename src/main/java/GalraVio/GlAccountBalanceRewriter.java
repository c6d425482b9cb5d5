package GalraVio;

/**
 * Rewrites a SELECT on GLAccountBalance before it is planned (IntacctRelationBuilder.rewriteQuery).
 * The request builder drops a Period LIKE criterion (WhereClauseConverter.isPeriodLike), and a query
 * without a Period is refused; a LIKE on Period whose pattern has no wildcard is the period name
 * itself, so it is rewritten to Period = name, which the request takes.
 */
public class GlAccountBalanceRewriter {

    public void rewrite(QueryStatement statement) throws Exception {
        if (statement.getWhere() != null) {
            statement.setWhere(rewrite(statement.getWhere()));
        }
    }

    private Criterion rewrite(Criterion criterion) throws ConversionException {
        if (criterion instanceof CompoundCriterion) {
            CompoundCriterion compound = (CompoundCriterion) criterion;
            return new CompoundCriterion(rewrite(compound.getLeft()), compound.getOperator(), rewrite(compound.getRight()));
        }
        if (criterion instanceof Comparison) {
            Comparison comparison = (Comparison) criterion;
            if (comparison.getOperator() == ComparisonOperator.LIKE && comparison.getLeft() instanceof ColumnRef
                    && LookupUtils.equalsIgnoreCase(((ColumnRef) comparison.getLeft()).getColumnName(), "Period")
                    && comparison.getRight() instanceof Literal) {
                String pattern = comparison.getRight().getValue().asString((String) null);
                if (pattern != null && pattern.indexOf('%') < 0 && pattern.indexOf('_') < 0) {
                    return new Comparison(comparison.getLeft(), ComparisonOperator.EQUAL, comparison.getRight());
                }
            }
        }
        return criterion;
    }
}
