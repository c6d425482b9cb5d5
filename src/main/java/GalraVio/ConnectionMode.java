package GalraVio;

/**
 * How ConnectorRegistry.createConnection builds a connection: OAUTH adds the OAuth layer.
 */
public enum ConnectionMode {
    OAUTH
}
