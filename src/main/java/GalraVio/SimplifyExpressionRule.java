package GalraVio;

/**
 * Drops sort items whose ordering cannot change the result (null return) and keeps the rest
 * unchanged.
 */
public class SimplifyExpressionRule extends OrderByRewriter {

	@Override
	protected SortItem rewriteExpression(SortItem item) throws Exception {
		Criterion source = item.getCriterion();

		// A column reference is followed to its select item only when exactly one simple item
		// matches that name. Each rewrite has its own matcher, so concurrent rewrites do not
		// overwrite one another's name.
		if (source instanceof ColumnRef) {
			String colName = ((ColumnRef) source).getColumnName();
			NameMatcher<AbstractNamedElement> nameMatcher = new NameMatcher<AbstractNamedElement>();
			nameMatcher.setName(colName);
			SortList matched = new SortList();
			ExpressionCollector.collect(QueryHolder.current(), matched, nameMatcher);
			if (matched.size() != 1 || !((AbstractNamedElement) matched.get(0)).isSimple()) {
				return item;
			}
			source = ((AbstractNamedElement) matched.get(0)).getSource();
		}

		SubqueryQuery inSubquery = null;
		if (source instanceof InSubquery) {
			inSubquery = ((InSubquery) source).getSubquery();
		} else if (source instanceof NotCriterion && ((NotCriterion) source).getInner() instanceof InSubquery) {
			// A negated criterion is followed only when its inner criterion is an InSubquery.
			inSubquery = ((InSubquery) ((NotCriterion) source).getInner()).getSubquery();
		}
		if (inSubquery != null && ExpressionCollector.isSimpleSelect(inSubquery.getFlags())) {
			SortList subQLst = inSubquery.getSelectItems();
			// A subquery selecting a single plain column gives nothing to order by, so the item is
			// dropped.
			if (subQLst.size() == 1 && ExpressionCollector.isSimpleColumn((AbstractNamedElement) subQLst.get(0))) {
				return null;
			}
		}

		if (source.isSimple() && source.getType().getKind() == DataType.STRING) {
			return null;
		}

		return item;
	}

	static class NameMatcher<T extends AbstractNamedElement> implements Matcher<T> {

		private String name;

		public void setName(String value) {
			name = value;
		}

		/**
		 * Returns 0 for a name match without regard to case, or for an all-fields marker; returns
		 * -1 otherwise, including for null.
		 */
		@Override
		public int matchScore(T element) {
			if (null == element) {
				return -1;
			}
			if (LookupUtils.equalsIgnoreCase(name, element.getDescription())) {
				return 0;
			}
			if (element instanceof AllFieldsMarker) {
				return 0;
			}
			return -1;
		}
	}
}
