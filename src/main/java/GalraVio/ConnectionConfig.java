package GalraVio;

/**
 * The connection's settings as the HTTP requests read them (ConfigParser.createRequest): ProxyServer,
 * ProxyPort and Timeout.
 */
interface ConnectionConfig extends StringSource {
}
