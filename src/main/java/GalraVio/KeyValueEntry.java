/*
 * Key/value pair that also holds the EntryOwner given at construction.
 */
package GalraVio;

class KeyValueEntry extends KeyValuePair
{
    private EntryOwner owner;

    public KeyValueEntry(Object key, Object value, EntryOwner owner)
    {
        super(key, value);
        this.owner = owner;
    }
}
