package GalraVio;

/**
 * Receives a numeric start/end pair.
 */
public interface RangeListener
{
    /**
     * @param start The start value.
     * @param end The end value.
     */
    public void accept(long start, long end);
}
