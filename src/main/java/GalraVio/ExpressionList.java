package GalraVio;

import java.util.List;

/**
 * ExpressionList represents a list of expressions that may appear in any list
 * context
 */
public interface ExpressionList extends List
{
    public int getCount();
    
     public ValueCursor getItem(int i);	

    public void append(ValueCursor e);
    
    public void prepend(ValueCursor e);
    
    public ExpressionList copy() throws Exception;
    
    public void appendAll(ExpressionList values);
    
    public int getMode();

    public void setMode(int i);

    /**
     * Lets List indexing go through getItem.
     */
    @Override
    public default Object get(int i)
    {
        return getItem(i);
    }
}
