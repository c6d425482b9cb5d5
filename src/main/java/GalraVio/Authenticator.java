package GalraVio;

/**
 * One layer of a connection's chain as ConnectorRegistry.createConnection builds it: the connection's
 * settings and the layer it wraps (none for the innermost, HttpAuthenticator). The chain is
 * HttpAuthenticator inside SessionAuthenticator, in OAuth mode inside OAuthAuthenticator (and, for
 * AuthScheme=AzureAD, AzureAdAuthenticator), with IntacctRelationBuilder (a RelationResolver) outermost.
 */
public abstract class Authenticator implements QueryManager {

    protected final StringSource settings;
    protected final QueryManager inner;

    protected Authenticator(StringSource settings, QueryManager inner) {
        this.settings = settings;
        this.inner = inner;
    }
}
