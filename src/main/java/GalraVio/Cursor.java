package GalraVio;

/**
 * Steps through values one at a time.
 */
interface Cursor
{
    /**
     * Moves to the next value; false when there is none.
     */
    boolean next();

    /**
     * The value moved to by the last successful next().
     */
    Object current();
}
