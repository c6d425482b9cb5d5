package GalraVio;

/**
 * A data provider serving a service: opened once, told of listeners, closed when its pool closes.
 */
interface Provider {
    void open() throws Exception;

    void registerListener(ProviderListener listener);

    void close() throws Exception;
}
