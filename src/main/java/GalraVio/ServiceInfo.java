package GalraVio;

/**
 * A database service a provider is asked for: its server, database and user, and a provider already
 * attached to it, if any.
 */
interface ServiceInfo {
    String getServer();

    String getDatabase();

    String getUser();

    Provider getAttachedProvider();
}
