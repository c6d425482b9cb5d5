package GalraVio;

/**
 * Finds providers by name; resolve gives the connection-property definitions of a source.
 */
public abstract class ProviderRegistry {
    /**
     * A cursor over the connection-property table: the records named source, or every record when source
     * is null or empty.
     */
    public static PropertyDefinitionCursor resolve(String source) {
        return new PropertyDefinitionCursor(ConnectionPropertyMetadata.INSTANCE.getProperties(), source);
    }

    public abstract void addListener(ProviderListener listener);

    public abstract Provider getProvider(ServiceInfo service) throws Exception;

    public abstract void setFactory(String domain, ProviderFactory factory);

    public abstract void close() throws Exception;
}
