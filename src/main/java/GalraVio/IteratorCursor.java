/*
 * Adapts an Iterator to Cursor. next advances and reports whether an element was read, and current
 * returns the last element read, or null before the first next.
 */
package GalraVio;

import java.util.Iterator;

class IteratorCursor implements Cursor
{
    private Iterator iterator = null;
    private Object current = null;

    IteratorCursor(Iterator iterator)
    {
        this.iterator = iterator;
    }
    
    @Override
    public boolean next() 
    {
        if (!this.iterator.hasNext()) return false;
        this.current = this.iterator.next();
        return true;
    }

    @Override
    public Object current() 
    {
        return this.current;
    }
}
