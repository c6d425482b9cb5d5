/*
 * Turns a UTC_DATE call with no arguments into FORMAT(SYSUTCDATETIME(), 'yyyy-MM-dd'). canRewrite
 * checks the type, the name without regard to case, and an empty argument list. rewrite returns
 * other names unchanged and reuses the two shared static argument objects in every result.
 */
package GalraVio;

/**
 * Rewriter used for the UTC_DATE function called without arguments.
 */
final class UtcDateFunctionRewriter implements ExpressionRewriter {

    private static final Literal dateFormat = new Literal(DataType.STRING, "yyyy-MM-dd");
    private static final FunctionCall utcDateFunction = new FunctionCall("SYSUTCDATETIME", new SortList<Criterion>());

    /**
     * Rewrites UTC_DATE to FORMAT(SYSUTCDATETIME(), 'yyyy-MM-dd').
     */
    @Override
    public Criterion rewrite(AbstractNamedElement sel) throws Exception {

        if (!LookupUtils.equalsIgnoreCase("UTC_DATE", sel.getName())) {
            return sel;
        }

        FunctionCall field = (FunctionCall)sel;

        SortList<Criterion> params = new SortList<Criterion>();
        params.add(utcDateFunction);
        params.add(dateFormat);

        // A required element keeps its original description on the new call; otherwise FORMAT is
        // built without one.
        if (sel.isRequired()) {
            return new FunctionCall("FORMAT", field.getDescription(), params);
        } else {
            return new FunctionCall("FORMAT", params);
        }
    }

    @Override
    public boolean canRewrite(AbstractNamedElement sel) {

        if (!(sel instanceof FunctionCall)) {
            return false;
        }

        FunctionCall fg = (FunctionCall)sel;
        return LookupUtils.equalsIgnoreCase("UTC_DATE", fg.getName()) && 0 == fg.getArguments().size();
    }

}
