package GalraVio;

/**
 * The RefreshAccessToken step of IntacctOperationHandler: trades the OAuthRefreshToken input for a new
 * access token at the identity provider's oauth2/token endpoint (see GetAccessTokenProcedure); one row with
 * OAuthAccessToken, OAuthRefreshToken and ExpiresIn.
 */
public class RefreshAccessTokenProcedure implements Processor {
    private final boolean refresh;

    public RefreshAccessTokenProcedure(boolean refresh) {
        this.refresh = refresh;
    }

    @Override
    public String describe() {
        return "";
    }

    @Override
    public void process(ProcedureContext context) throws ConversionException {
        GetAccessTokenProcedure.requestToken(context, "refresh_token", "refresh_token", context.getParameter("OAuthRefreshToken"));
    }
}
