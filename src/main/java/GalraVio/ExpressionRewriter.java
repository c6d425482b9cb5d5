package GalraVio;

/**
 * Rewrites a select item or function call of a statement into the form another SQL dialect
 * writes (UTC_DATE() to FORMAT(SYSUTCDATETIME(), 'yyyy-MM-dd'), VAR_POP to VARP, ...). matches
 * says whether the rewriter applies to an element; a rewriter answers it under one of the names
 * matches, canRewrite or accepts.
 */
interface ExpressionRewriter {

    Criterion rewrite(AbstractNamedElement element) throws Exception;

    default boolean matches(AbstractNamedElement element) {
        return canRewrite(element);
    }

    default boolean canRewrite(AbstractNamedElement element) {
        return accepts(element);
    }

    default boolean accepts(AbstractNamedElement element) {
        return false;
    }
}
