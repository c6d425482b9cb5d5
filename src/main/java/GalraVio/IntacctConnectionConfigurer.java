/*
 * Copies connection properties into the parameter map for one request to the Sage Intacct XML
 * gateway. It defaults the gateway URL and caps the page size. For the OKTA, AzureAD and OneLogin
 * auth schemes it gets an Intacct session ID instead of sending credentials. A SAML response, or
 * the OAuth access token for AzureAD, is posted to the SSO response endpoint, and redirects are
 * followed by hand until one points at frameset.phtml?.sess=. The .sess value is then cached in
 * the session store under ssoSessionID. Other schemes need user, company ID and password, unless
 * they fail the check that throws.
 */
package GalraVio;

public class IntacctConnectionConfigurer {

	/**
	 * Changes parameters in place. A value the caller has already set for
	 * IncludeRelatedAttributes, EnableSubscriptions or ShowPrivateEntityData is kept. The other
	 * keys written here replace whatever is there.
	 */
	public static void configureRequest(ProcedureContext context, CustomFieldValue parameters) throws ConversionException {
		SageIntacctConnection connProps = (SageIntacctConnection) context.getObject("connection");
		ConfigParser.applyConnection(parameters, connProps);
		parameters.put("connectionobject", connProps.get("connectionobject"));
		parameters.put("url", LookupUtils.orDefault(connProps.get("url"), "https://api.intacct.com/ia/xml/xmlgw.phtml"));

		boolean useSSO = false;
		String authscheme = connProps.get("AuthScheme");
		if (LookupUtils.equalsIgnoreCase(authscheme, "OKTA") || LookupUtils.equalsIgnoreCase(authscheme, "AzureAD") || LookupUtils.equalsIgnoreCase(authscheme, "OneLogin")) {
			useSSO = true;
			String token = connProps.get("oauthaccesstoken");
			// Without a token, the OAuth operations return here before any session lookup. They
			// therefore get none of the parameters set further down, such as PageSize or the
			// credentials.
			if (LookupUtils.isEmpty(token) && (LookupUtils.equalsIgnoreCase(parameters.get("operation"), "GetAccessToken") || LookupUtils.equalsIgnoreCase(parameters.get("operation"), "GetAuthURL") || LookupUtils.equalsIgnoreCase(parameters.get("operation"), "RefreshAccessToken"))) {
				return;
			}
			SessionStore sessionStore = ConfigParser.getSessionStore(context);
			// Because the holder is cached per session store, the SSO round trip happens only
			// once, and later requests reuse its session ID.
			SessionHolder holder = (SessionHolder) sessionStore.get("ssoSessionID");
			if (holder == null) {
				if (LookupUtils.equalsIgnoreCase(authscheme, "OKTA")) {
					token = fetchOktaSession(context, connProps);
				} else if (LookupUtils.equalsIgnoreCase(authscheme, "AzureAD")) {
					token = fetchSamlSession(context, connProps);
				} else {
					token = fetchOneLoginSession(context, connProps);
				}
				sessionStore.put("ssoSessionID", new SessionHolder(token));
			} else {
				token = holder.getSessionId();
			}

			parameters.put("sessionid", token);
			parameters.put("usesessionid", "true");
		} else if (LookupUtils.toBoolean(connProps.get("usesessionid"), false)) {
			parameters.put("sessionid", connProps.get("sessionid"));
			parameters.put("usesessionid", connProps.get("usesessionid"));
		}

		parameters.put("uselegacy", LookupUtils.booleanToString(connProps.getBoolean("uselegacy", true)));
		parameters.put("ReadByName", LookupUtils.booleanToString(connProps.getBoolean("ReadByName", false)));

		if (!LookupUtils.isEmpty(connProps.get("senderid"))) {
			parameters.put("SenderId", connProps.get("senderid"));
		}
		if (!LookupUtils.isEmpty(connProps.get("senderpassword"))) {
			parameters.put("SenderPassword", connProps.get("senderpassword"));
		}

		// Reads back the value just written, with legacy mode as the default. Legacy mode caps the
		// page size at 1000 and the other mode at 2000, which are also the defaults. For example,
		// a pagesize of 5000 with uselegacy false becomes 2000.
		boolean isLegacy = LookupUtils.toBoolean(parameters.get("uselegacy"), true);
		int pagesize = 0;

		if (isLegacy) {
			pagesize = LookupUtils.toInt(connProps.get("pagesize"), 1000);
			pagesize = (pagesize > 1000) ? 1000 : pagesize;
		} else {
			pagesize = LookupUtils.toInt(connProps.get("pagesize"), 2000);
			pagesize = (pagesize > 2000) ? 2000 : pagesize;
		}

		parameters.put("PageSize", pagesize + "");

		if (!LookupUtils.isEmpty(connProps.get("IncludeDetailAggregate"))) {
			parameters.put("IncludeDetailAggregate", connProps.get("IncludeDetailAggregate"));
		}
		if (!LookupUtils.isEmpty(connProps.get("EncodeRequestPostData"))) {
			parameters.put("EncodeRequestPostData", connProps.get("EncodeRequestPostData"));
		}
		if (!LookupUtils.isEmpty(connProps.get("MinimumColumnSize"))) {
			parameters.put("MinimumColumnSize", connProps.get("MinimumColumnSize"));
		}
		if (LookupUtils.isEmpty(parameters.get("IncludeRelatedAttributes"))) {
			parameters.put("IncludeRelatedAttributes", connProps.get("IncludeRelatedAttributes"));
		}
		if (LookupUtils.isEmpty(parameters.get("EnableSubscriptions"))) {
			parameters.put("EnableSubscriptions", connProps.get("EnableSubscriptions"));
		}

		// Credentials are checked only outside SSO, because SSO requests authenticate with the
		// session ID instead.
		if (useSSO == false && (LookupUtils.isEmpty(connProps.get("user")) || LookupUtils.isEmpty(connProps.get("companyid")) || LookupUtils.isEmpty(connProps.get("password")))) {
			throw ErrorFactory.create(327683, ErrorCategory.DATA_SOURCE, "User, Password and CompanyID are required connection properties for authentication and connection.");
		}

		if (!LookupUtils.isEmpty(connProps.get("user"))) {
			parameters.put("UserId", connProps.get("user"));
		}
		if (!LookupUtils.isEmpty(connProps.get("companyid"))) {
			parameters.put("CompanyId", connProps.get("companyid"));
		}
		if (!LookupUtils.isEmpty(connProps.get("clientid"))) {
			parameters.put("ClientId", connProps.get("clientid"));
		}
		if (!LookupUtils.isEmpty(connProps.get("locationsid"))) {
			parameters.put("LocationsId", connProps.get("locationsid"));
		}

		if (!LookupUtils.isEmpty(connProps.get("password"))) {
			parameters.put("Password", connProps.get("password"));
		}

		if (!LookupUtils.isEmpty(connProps.get("_userconnection"))) {
			parameters.put("connectionid", connProps.get("_userconnection"));
		}

		if (!LookupUtils.isEmpty(connProps.get("docparid"))) {
			parameters.put("docparid", connProps.get("docparid"));
		}
		if (!LookupUtils.isEmpty(connProps.get("getdeletedtables"))) {
			parameters.put("getdeletedtables", connProps.get("getdeletedtables"));
		}

		if (!LookupUtils.isEmpty(connProps.get("_schemadocparid"))) {
			parameters.put("_schemadocparid", connProps.get("_schemadocparid"));
		}
		if (LookupUtils.isEmpty(parameters.get("ShowPrivateEntityData")) && !LookupUtils.isEmpty(connProps.get("ShowPrivateEntityData"))) {
			parameters.put("ShowPrivateEntityData", connProps.get("ShowPrivateEntityData"));
		}
	}

	/**
	 * Okta and OneLogin both authenticate first to get a SAML response, then exchange it for a
	 * session ID.
	 */
	private static String fetchOktaSession(ProcedureContext context, SageIntacctConnection connProps) throws ConversionException {
		OktaAuthRequest request = new OktaAuthRequest(connProps);
		String samlResponse = request.authenticate(context);
		return exchangeSessionId(samlResponse, connProps, context);
	}

	/**
	 * AzureAD sends the stored OAuth access token as the SAMLResponse and fails with code 196611
	 * when there is none.
	 */
	private static String fetchSamlSession(ProcedureContext context, SageIntacctConnection connProps) throws ConversionException {
		if (LookupUtils.isEmpty(connProps.get("oauthaccesstoken"))) {
			throw ErrorFactory.fromError(new ErrorBuilder.ErrorBuilderStep()
					.category(ErrorCategory.OAUTH)
					.code(196611)
					.message("Could not obtain access token for SAML assertion")
					.build());
		}
		return exchangeSessionId(connProps.get("oauthaccesstoken"), connProps, context);
	}

	private static String fetchOneLoginSession(ProcedureContext context, SageIntacctConnection connProps) throws ConversionException {
		OneLoginAuthRequest request = new OneLoginAuthRequest(connProps);
		String samlResponse = request.authenticate(context);
		return exchangeSessionId(samlResponse, connProps, context);
	}

	private static String exchangeSessionId(String samlResponse, SageIntacctConnection connProps, ProcedureContext context) throws ConversionException {
		HttpClient client = ConfigParser.createClient(connProps);
		client.setUrl("https://www.intacct.com/ia/acct/sso_response.phtml");
		// Redirects are turned off so followSsoRedirects can read each Location header itself.
		client.setMaxRedirects(0);
		HttpRequest req = new HttpRequest(client);

		String companyid = connProps.get("CompanyID");
		CustomFieldValue parameters = context.getFields();
		SsoSupport.apply(connProps, parameters);
		// IntacctUserID is read from the context's fields after SsoSupport.apply has run on them,
		// and the exchange fails without it.
		String user = parameters.get("IntacctUserID");
		if (LookupUtils.isEmpty(user)) {
			throw ErrorFactory.create(327683, ErrorCategory.DATA_SOURCE, "{0} must be specified in connection string as part of the SSO process.", "IntacctUserID");
		}

		req.put("SAMLResponse", samlResponse);
		// RelayState joins the company and user with a colon, as in C1:u1.
		req.put("RelayState", companyid + ":" + user);

		String responseData = followSsoRedirects(client, req);
		SsoResponse ssoResponse = new SsoResponse(responseData);
		// The .sess value is parsed from the returned Location string.
		if (LookupUtils.isEmpty(ssoResponse.getValue(".sess"))) {
			throw ErrorFactory.fromError(new ErrorBuilder("Could not obtain session ID from SSO response"));
		}

		return ssoResponse.getValue(".sess");
	}

	private static String followSsoRedirects(HttpClient client, HttpRequest req) throws ConversionException {
		HttpExecutor exec = new HttpExecutor();
		try {

			// With redirects off, a redirect surfaces as a ConversionException, and its target is
			// read from the request's location header. An execute that does not throw falls
			// through to the generic HTTP error below.
			exec.execute(req, "POST");

		} catch (ConversionException e) {
			String location = req.getHeaders().get("location");
			if (LookupUtils.isEmpty(location)) {
				throw e;
			}

			// A location starting with frameset.phtml?.sess= ends the chain and is returned. Any
			// other location becomes the new URL and is followed with a fresh, empty request.
			if (LookupUtils.startsWith(location, "frameset.phtml?.sess=", true)) {
				return location;
			} else {
				client.setUrl(location);
				return followSsoRedirects(client, new HttpRequest(client));
			}

		}

		throw ErrorFactory.create(0, ErrorCategory.HTTP, "Something went wrong during the SSO authentication.");
	}

	/**
	 * Holds the cached SSO session ID. Running it as a task blanks the ID to an empty string and
	 * leaves the holder in place.
	 */
	static class SessionHolder implements ThrowingTask {

		private String sessionId;

		public SessionHolder(String id) {
			sessionId = id;
		}

		public String getSessionId() {
			return sessionId;
		}

		@Override
		public void execute() throws Exception {
			sessionId = "";
		}
	}
}
