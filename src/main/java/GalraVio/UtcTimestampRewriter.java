/*
 * Rewrites a UTC_TIMESTAMP function call to SYSUTCDATETIME with the same arguments, keeping the
 * qualifier only when the call is marked required.
 */
package GalraVio;

final class UtcTimestampRewriter implements ExpressionRewriter
{
    @Override
    public Criterion rewrite(AbstractNamedElement criterion) throws Exception
    {
        if(!LookupUtils.equalsIgnoreCase("UTC_TIMESTAMP", criterion.getName()))
            return criterion;
        // The cast needs a FunctionCall; matches is the method that tests for that type and for an
        // empty argument list.
        final FunctionCall val = (FunctionCall) criterion;
        return criterion.isRequired() ?
                new FunctionCall("SYSUTCDATETIME", val.getQualifier(), val.getArguments())
                : new FunctionCall("SYSUTCDATETIME", val.getArguments());
    }

    @Override
    public boolean matches(AbstractNamedElement criterion)
    {
        if(!(criterion instanceof FunctionCall))
            return false;
        final FunctionCall val = (FunctionCall) criterion;
        return LookupUtils.equalsIgnoreCase("UTC_TIMESTAMP", val.getName()) && 0 == val.getArguments().size();
    }
}
