package GalraVio;

/**
 * The connection a request runs on (RequestContext.connection, TableCatalog.getConnectionInfo).
 */
public interface ConnectionInfo {
}
