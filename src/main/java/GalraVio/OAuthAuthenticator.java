package GalraVio;

/**
 * The OAuth layer of a connection's chain in OAuth mode, around the session layer (see Authenticator).
 */
public class OAuthAuthenticator extends Authenticator {

    public OAuthAuthenticator(StringSource settings, Authenticator inner) {
        super(settings, inner);
    }
}
