/*
 * Typed list whose getItem casts each stored entry to TempFileStream.
 */
package GalraVio;

class ItemList extends TypedListBase
{
	public TempFileStream getItem(int nItem)
	{
		return (TempFileStream)items.get(nItem);
	}
}
