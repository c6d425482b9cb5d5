package GalraVio;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The GetAccessToken step of IntacctOperationHandler: trades the authorization code (the Verifier input,
 * else the connection's OAuthVerifier) for an access token at the identity provider's oauth2/token endpoint
 * (see GetAuthUrlProcedure) with the OAuthClientId and OAuthClientSecret; one row with OAuthAccessToken,
 * OAuthRefreshToken and ExpiresIn.
 */
public class GetAccessTokenProcedure implements Processor {
    private final boolean refresh;

    public GetAccessTokenProcedure(boolean refresh) {
        this.refresh = refresh;
    }

    @Override
    public String describe() {
        return "";
    }

    @Override
    public void process(ProcedureContext context) throws ConversionException {
        if (refresh) {
            requestToken(context, "refresh_token", "refresh_token", context.getParameter("OAuthRefreshToken"));
            return;
        }
        String code = LookupUtils.isEmpty(context.getParameter("Verifier")) ? context.getParameter("OAuthVerifier")
                : context.getParameter("Verifier");
        requestToken(context, "authorization_code", "code", code);
    }

    /**
     * Posts a token request of the grant type to the identity provider and pushes the row of the token it
     * answers.
     */
    static void requestToken(ProcedureContext context, String grantType, String grantName, String grantValue)
            throws ConversionException {
        StringSource connection = (StringSource) context.getObject("connection");
        HttpClient client = ConfigParser.createClient(connection);
        client.setUrl(GetAuthUrlProcedure.endpoint(connection, "oauth2/token"));
        HttpRequest request = new HttpRequest(client);
        request.put("grant_type", grantType);
        request.put(grantName, grantValue);
        request.put("client_id", connection.get("OAuthClientId"));
        request.put("client_secret", connection.get("OAuthClientSecret"));
        if (!LookupUtils.isEmpty(context.getParameter("CallbackURL"))) {
            request.put("redirect_uri", context.getParameter("CallbackURL"));
        }
        JsonObject token = JsonParser.parseString(new HttpExecutor().execute(request, "POST")).getAsJsonObject();
        if (!token.has("access_token")) {
            throw ErrorFactory.create(196611, ErrorCategory.OAUTH, "No access token in the answer of {0}.", client.getUrl());
        }
        context.set("OAuthAccessToken", token.get("access_token").getAsString());
        JsonElement refreshToken = token.get("refresh_token");
        context.set("OAuthRefreshToken", refreshToken == null ? "" : refreshToken.getAsString());
        JsonElement expiresIn = token.get("expires_in");
        context.set("ExpiresIn", expiresIn == null ? "" : expiresIn.getAsString());
        context.pushRow();
    }
}
