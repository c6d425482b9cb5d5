/*
 * Mutable pairing of a name with a list of ListItem; getItems returns the stored list itself, so
 * changes made through it alter this object.
 */
package GalraVio;

import java.util.List;

class NamedItemList
{
	private String name;
	private List<ListItem> items;

	public List<ListItem> getItems()
	{
		return items;
	}
	public void setItems(List<ListItem> items)
	{
		this.items = items;
	}

	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
}
