package GalraVio;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Signs in at an identity provider's login page (connection settings SSOLoginURL, and User and
 * Password, which under single sign-on are the identity provider's user) and takes the SAML response out
 * of the page it answers with (the SAMLResponse form field).
 */
public class SsoAuthRequest {

    private final StringSource connection;

    public SsoAuthRequest(StringSource connection) {
        this.connection = connection;
    }

    public String authenticate(ProcedureContext context) throws ConversionException {
        String loginUrl = connection.get("SSOLoginURL");
        if (LookupUtils.isEmpty(loginUrl)) {
            throw ErrorFactory.create(327683, ErrorCategory.DATA_SOURCE, "{0} is required for single sign-on.", "SSOLoginURL");
        }
        HttpClient client = ConfigParser.createClient(connection);
        client.setUrl(loginUrl);
        HttpRequest request = new HttpRequest(client);
        request.put("username", connection.get("User"));
        request.put("password", connection.get("Password"));
        String page = new HttpExecutor().execute(request, "POST");
        Matcher m = Pattern.compile("name=[\"']SAMLResponse[\"'][^>]*value=[\"']([^\"']*)[\"']").matcher(page);
        if (!m.find()) {
            throw ErrorFactory.create(196611, ErrorCategory.OAUTH, "The identity provider answered without a SAML response.");
        }
        return m.group(1);
    }
}
