package GalraVio;

/**
 * Authenticates to a cloud storage service when made: authenticate puts the authentication scheme and
 * the settings it obtains (such as OAuthAuthorization) into settings, the HTTP settings for the
 * storage requests, which start from the connection's HTTP settings (ConfigParser.createRequest).
 */
abstract class CloudAuthenticator {

    /** Where the credentials come from. */
    enum Kind {
        /** The instance metadata server of the host the driver runs on. */
        METADATA_SERVER
    }

    protected final StringSource connectionSource;
    protected final String uri;
    protected final Kind kind;
    protected final HttpRequestSettings settings;

    protected CloudAuthenticator(StringSource connectionSource, String uri, Kind kind) throws Exception {
        this.connectionSource = connectionSource;
        this.uri = uri;
        this.kind = kind;
        this.settings = ConfigParser.createRequest((ConnectionConfig) connectionSource);
        authenticate();
    }

    protected abstract void authenticate() throws Exception;
}
