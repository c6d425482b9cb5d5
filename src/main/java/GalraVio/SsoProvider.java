package GalraVio;

/**
 * Single sign-on identity provider choices; NONE turns single sign-on off.
 */
public enum SsoProvider {
    /**
     * no single sign-on
     */
    NONE,
    /**
     * Okta Sso
     */
    OKTA,
    /**
     * Active Directory Federation Sso
     */
    ADFS,
    /**
     * Azure AD Sso
     */
    AZURE_AD,
    /**
     * Ping Identity SSO
     */
    PING_FEDERATE,
    /**
     * One Login Sso
     */
    ONE_LOGIN,
    /**
     * CyberArk Sso
     */
    CYBER_ARK,
    /**
     * KeyCloak Sso
     */
    KEYCLOAK,
    /**
     * SAP Cloud IAS Sso
     */
    SAP_IAS,
    /**
     * Ping One Sso
     */
    PING_ONE
}
