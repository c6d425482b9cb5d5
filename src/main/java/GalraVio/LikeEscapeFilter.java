/*
 * Turns LIKE comparisons with no unescaped wildcard into equality comparisons, then passes the
 * expression to the next filter in the chain. The inner LikeEscapeRewriter visits criteria and
 * reads the constant pattern, either directly or from UPPER(constant). It then strips escape
 * characters and stops at the first %, [, ] or _.
 */
package GalraVio;

/**
 * Rewrites LIKE comparisons whose pattern holds no wildcard into EQUAL comparisons.
 */
final class LikeEscapeFilter extends StatementFilter {
	/**
	 * Constructs the filter with the next filter in the chain
	 */
	public LikeEscapeFilter(StatementFilter nextFilter) {
		super(nextFilter);
	}

	@Override
	public QueryTree rewrite(QueryTree expression) {
		// A rewrite failure is logged at level 2 when a logger exists and does not stop the chain.
		try {
			new LikeEscapeRewriter().rewrite(expression);
		} catch (Exception e) {
			// Log and continue
			if (logger != null) {
				logger.logCategory(2, category,
					LookupUtils.getMessage(e));
			}
		}

		// The last filter in the chain returns the expression itself.
		if (next != null) {
			return next.rewrite(expression);
		}
		// else
		return expression;
	}
	
	class LikeEscapeRewriter extends NodeRewriter {
		/**
		 * Preprocess any expression
		 */
		@Override
		protected Criterion rewriteCriterion(Criterion origExpr) throws Exception {
			if (!(origExpr instanceof Comparison)) {
				return super.rewriteCriterion(origExpr);
			}
			Comparison comparison = (Comparison)origExpr;
			
			// Comparisons with other operators are returned unchanged.
			if (ComparisonOperator.LIKE != comparison.getOperator()) {
				return origExpr;
			}
			
			String pattern = null;
			char escapeChar = '\\';
			// For UPPER(constant), the pattern is upper-cased and the escape stays backslash. A
			// plain constant uses the first character of the comparison's escape clause when one
			// is given.
			if (comparison.getRight() instanceof FunctionCall && (LookupUtils.equalsIgnoreCase("UPPER", ((FunctionCall)comparison.getRight()).getName()))
				&& ((FunctionCall)comparison.getRight()).getCriteria().get(0).isConstant())
			{
				String origPattern = ((FunctionCall)comparison.getRight()).getCriteria().get(0).getFieldRef().asString("");
				// Pattern wrapped in UPPER(...) is converted before use
				pattern = LookupUtils.upper(origPattern);
			} else if (comparison.getRight().isConstant()) {
				pattern = comparison.getRight().getFieldRef().asString("");
				if (comparison.getEscape() != null) {
					escapeChar = comparison.getEscape().getFieldRef().asString(null).charAt(0);
				}
			} else {
				// A pattern that is not constant cannot be checked, so the comparison is left as
				// is.
				return origExpr;
			}
			
			StringBuilder adjustedBuilder = new StringBuilder();
			// Stays true only while no unescaped wildcard has been seen.
			boolean complexPattern = true;
			String patternSymbols = "%[]_";	// vs. ordinary ones like "abc"
			
			for (int i = 0; i < pattern.length(); i++) {
				char symbol = pattern.charAt(i);
				
				// The escape character is dropped and the next character is copied as ordinary
				// text, e.g. abc\_d yields abc_d.
				if (symbol == escapeChar) {
					i++;
					adjustedBuilder.append(pattern.charAt(i));
					continue;
				}
				adjustedBuilder.append(symbol);
				// A wildcard ends the scan and the original LIKE is kept, e.g. ab% is not
				// rewritten.
				if (patternSymbols.indexOf(symbol) != -1) {
					complexPattern = false;
					break;
				}				
			}
			
			// Negation, left side and escape are carried over; only the operator and the right
			// literal change.
			if (complexPattern) {
				Criterion expr = comparison.getRight();
				// No wildcard found: replace the pattern by its unescaped text and compare for equality
		        if(expr instanceof Literal) {
		        	FieldRef newValue = withValue(expr.getFieldRef(), adjustedBuilder.toString());
					expr = new Literal(newValue);
				} else if (expr instanceof FunctionCall) {
					FieldRef newValue = withValue(((FunctionCall)expr).getCriteria().get(0).getFieldRef(), adjustedBuilder.toString());
					expr = new Literal(newValue);
				}
		        return new Comparison(comparison.isNegated(), ComparisonOperator.EQUAL,
		        comparison.getLeft(), expr, comparison.getEscape());
			}
			return origExpr;
		}
		
		/**
		 * Keeps the original value's data type and SQL type, replacing only the value.
		 */
		private FieldRef withValue(FieldRef oldVal, String newValue) {
			return new FieldRef(oldVal.getDataType(), newValue, oldVal.getSqlType());
		}
	}
}
