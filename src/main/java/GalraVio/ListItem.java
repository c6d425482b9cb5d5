package GalraVio;

/**
 * An item of a NamedItemList.
 */
class ListItem
{
}
