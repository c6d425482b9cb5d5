package GalraVio;

/**
 * Copies the connection's OAuth settings into a request row for the token steps.
 */
public class OAuthHelper {

    private static final String[] SETTINGS = { "InitiateOAuth", "OAuthClientId", "OAuthClientSecret",
            "OAuthAccessToken", "OAuthExpiresIn", "OAuthTokenTimestamp", "OAuthSettingsLocation", "OAuthVerifier" };

    public static void applySettings(StringSource connection, CustomFieldValue row) {
        for (String name : SETTINGS) {
            String value = connection.get(name);
            if (value != null) {
                row.set(name, value);
            }
        }
    }
}
