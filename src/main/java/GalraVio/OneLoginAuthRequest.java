package GalraVio;

/**
 * Single sign-on through OneLogin: the SAML response of the login page (see SsoAuthRequest).
 */
public class OneLoginAuthRequest extends SsoAuthRequest {

    public OneLoginAuthRequest(StringSource connection) {
        super(connection);
    }
}
