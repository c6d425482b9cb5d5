/*
 * Hands out database providers by service type. Embedded services share one lazily opened provider
 * built from the ProviderBase factory. Other services get a provider from a static pool keyed by
 * protocol type. setFactory routes factories to one side or the other, addListener collects
 * listeners for both, and close shuts down the pool and the cached provider.
 */
package GalraVio;

import java.util.ArrayList;
import java.util.List;

final class ProviderRouter extends ProviderRegistry
{
    private Provider cachedProvider = null;
    private ProviderFactory baseProvider = null;
    /**
     * Static, so factories registered and providers closed through any router instance act on the
     * pool that all instances share.
     */
    private static final ProviderPool defaultProvider = new ProviderPool();
    private List<ProviderListener> listeners = null;

    public ProviderRouter()
    {
    }

    @Override
    public void addListener(ProviderListener l)
    {
        if (listeners == null)
            listeners = new ArrayList<ProviderListener>();

        listeners.add(l);
    }

    @Override
    public Provider getProvider(ServiceInfo service) throws Exception
    {

        if (service instanceof EmbeddedService)
        {
            // The first embedded request with a base factory creates, opens and caches the
            // provider and registers the listeners present at that moment. After that, a service
            // with an attached provider gets the attached one instead of the cache. With no cache,
            // no base factory and no attached provider, the result is null.
            if (cachedProvider == null && baseProvider != null)
            {
                Provider created = baseProvider.create(service.getServer(), service.getDatabase(), service.getUser(), "");
                created.open();
                cachedProvider = created;

                if (listeners != null)
                {
                    for (ProviderListener l : listeners)
                        cachedProvider.registerListener(l);
                }
            }
            else if (service.getAttachedProvider() != null)
            {
                return service.getAttachedProvider();
            }

            return cachedProvider;
        }
        else
        {
            // Services without a wire protocol, and protocols other than PgSQL and TDS, use the
            // MySQL type.
            String type = "MySQL";
            if (service instanceof WireProtocolService)
            {
                WireProtocol dbtype = ((WireProtocolService) service).getProtocol();
                if (dbtype == WireProtocol.PgSQL)
                    type = "PgSQL";
                else if (dbtype == WireProtocol.TDS)
                    type = "TDS";
            }
            return defaultProvider.createProvider(service.getServer(), service.getDatabase(), service.getUser(), type, listeners);
        }
    }

    @Override
    public void setFactory(String domain, ProviderFactory p)
    {
        // The ProviderBase domain sets the embedded-service factory; every other domain registers
        // with the shared pool.
        if (LookupUtils.equalsIgnoreCase("ProviderBase", domain))
            baseProvider = p;
        else
            defaultProvider.putFactory(domain, p);
    }

    @Override
    public void close() throws Exception
    {
        defaultProvider.closeAll();
        // Clearing the cache lets a later embedded request open a fresh provider, as long as a
        // base factory is set.
        if (cachedProvider != null)
        {
            cachedProvider.close();
            cachedProvider = null;
        }
    }
}
