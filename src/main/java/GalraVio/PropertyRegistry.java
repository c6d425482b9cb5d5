/*
 * Registry that gets and puts RegistryEntry objects by name and exposes an EntryStore.
 */
package GalraVio;

interface PropertyRegistry extends BaseRegistry, RegistryResource {

    RegistryEntry getEntry(String name) throws Exception;

    void putEntry(RegistryEntry entry);

    boolean isReady() throws Exception;

    EntryStore getStore();
}
