package GalraVio;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The GetAuthURL step of IntacctOperationHandler: the identity provider's OAuth authorization URL (one row,
 * URL) for the connection's OAuthClientId, the CallbackURL and State inputs and the Scope setting. The
 * provider's OAuth endpoints oauth2/authorize and oauth2/token lie beside its login URL (SSOLoginURL, e.g.
 * https://login.microsoftonline.com/TENANT/saml2).
 */
public class GetAuthUrlProcedure implements Processor {

    @Override
    public String describe() {
        return "";
    }

    @Override
    public void process(ProcedureContext context) throws ConversionException {
        StringSource connection = (StringSource) context.getObject("connection");
        StringBuilder url = new StringBuilder(endpoint(connection, "oauth2/authorize"));
        url.append("?response_type=code&client_id=").append(encode(connection.get("OAuthClientId")));
        url.append("&redirect_uri=").append(encode(context.getParameter("CallbackURL")));
        if (!LookupUtils.isEmpty(connection.get("Scope"))) {
            url.append("&scope=").append(encode(connection.get("Scope")));
        }
        if (!LookupUtils.isEmpty(context.getParameter("State"))) {
            url.append("&state=").append(encode(context.getParameter("State")));
        }
        context.set("URL", url.toString());
        context.pushRow();
    }

    /** The identity provider's OAuth endpoint of the given path, beside its login URL. */
    static String endpoint(StringSource connection, String path) throws ConversionException {
        String loginUrl = connection.get("SSOLoginURL");
        if (LookupUtils.isEmpty(loginUrl)) {
            throw ErrorFactory.create(327683, ErrorCategory.DATA_SOURCE, "{0} is required for single sign-on.", "SSOLoginURL");
        }
        return URI.create(loginUrl).resolve(path).toString();
    }

    static String encode(String value) {
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }
}
