package GalraVio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Providers shared per wire protocol type: one factory per type, and one open provider per type,
 * server, database and user, made on first use and kept until closeAll.
 */
class ProviderPool {
    private final HashMap<String, ProviderFactory> factories = new HashMap<String, ProviderFactory>();
    private final HashMap<String, Provider> providers = new HashMap<String, Provider>();

    public synchronized void putFactory(String type, ProviderFactory factory) {
        factories.put(type.toLowerCase(), factory);
    }

    public synchronized Provider createProvider(String server, String database, String user, String type,
            List<ProviderListener> listeners) throws Exception {
        String key = type.toLowerCase() + "\u0000" + server + "\u0000" + database + "\u0000" + user;
        Provider provider = providers.get(key);
        if (provider != null) {
            return provider;
        }
        ProviderFactory factory = factories.get(type.toLowerCase());
        if (factory == null) {
            throw ErrorFactory.create(ErrorCategory.CORE, "No provider factory is set for the {0} protocol.", type);
        }
        provider = factory.create(server, database, user, type);
        provider.open();
        if (listeners != null) {
            for (ProviderListener l : listeners) {
                provider.registerListener(l);
            }
        }
        providers.put(key, provider);
        return provider;
    }

    /** Closes every pooled provider and empties the pool; the factories stay. */
    public synchronized void closeAll() throws Exception {
        List<Provider> open = new ArrayList<Provider>(providers.values());
        providers.clear();
        for (Provider p : open) {
            p.close();
        }
    }
}
