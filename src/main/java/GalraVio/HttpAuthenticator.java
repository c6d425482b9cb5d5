package GalraVio;

/**
 * The HTTP layer of a connection's chain, innermost (see Authenticator).
 */
public class HttpAuthenticator extends Authenticator {

    public HttpAuthenticator(StringSource settings, Authenticator inner) {
        super(settings, inner);
    }
}
