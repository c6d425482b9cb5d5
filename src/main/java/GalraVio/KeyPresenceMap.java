/*
 * Property map created with a fixed first argument of -99, whose hasKey defers to containsKey.
 */
package GalraVio;

class KeyPresenceMap extends AbstractPropertyMap 
{	
    public KeyPresenceMap(Settings2 config) 
    {
        super(-99, config);
    }
    
	@Override
	public boolean hasKey(ValueCursor data)
	{
		return containsKey(data);
	}
}
