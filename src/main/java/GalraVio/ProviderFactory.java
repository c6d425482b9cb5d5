package GalraVio;

/**
 * Makes a provider for a server, database and user; the last argument names the wire protocol type
 * ("MySQL", "PgSQL", "TDS"), or is empty for an embedded service.
 */
interface ProviderFactory {
    Provider create(String server, String database, String user, String type) throws Exception;
}
