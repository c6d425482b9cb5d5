package GalraVio;

/**
 * Owner of KeyValueEntry objects.
 */
interface EntryOwner
{
}
