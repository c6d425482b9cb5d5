package GalraVio;

/**
 * The session layer of a connection's chain, around the HTTP layer (see Authenticator).
 */
public class SessionAuthenticator extends Authenticator {

    public SessionAuthenticator(StringSource settings, Authenticator inner) {
        super(settings, inner);
    }
}
