package GalraVio;

/**
 * The Azure AD layer of a connection's chain for AuthScheme=AzureAD in OAuth mode, around the OAuth layer (see Authenticator).
 */
public class AzureAdAuthenticator extends Authenticator {

    public AzureAdAuthenticator(StringSource settings, Authenticator inner) {
        super(settings, inner);
    }
}
