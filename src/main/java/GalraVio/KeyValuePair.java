package GalraVio;

/**
 * A key and its value.
 */
class KeyValuePair
{
    protected Object key;
    protected Object value;

    public KeyValuePair(Object key, Object value)
    {
        this.key = key;
        this.value = value;
    }
}
