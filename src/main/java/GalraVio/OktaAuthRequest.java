package GalraVio;

/**
 * Single sign-on through Okta: the SAML response of the login page (see SsoAuthRequest).
 */
public class OktaAuthRequest extends SsoAuthRequest {

    public OktaAuthRequest(StringSource connection) {
        super(connection);
    }
}
