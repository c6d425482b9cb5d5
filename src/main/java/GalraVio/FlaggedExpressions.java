/*
 * Query node contract for setting an expression list along with its sorted flag.
 */
package GalraVio;

public interface FlaggedExpressions extends QueryNode
{
    void setExpressions(ExpressionList expressions, boolean isSorted);
    
    boolean isEnabled();
    
    boolean isSorted();
}
