package GalraVio;

/**
 * Where a PropertyRegistry keeps its entries.
 */
interface EntryStore {
}
