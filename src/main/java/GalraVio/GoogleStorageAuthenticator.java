/*
 * Authenticates to Google Cloud Storage through the instance metadata server. authenticate runs an
 * inner fetcher that makes three GET requests (project id, service-account listing, token) and
 * records the authorization header and project id as settings config entries. The fetcher's
 * getters hold useful values only after fetchToken has run.
 */
package GalraVio;

class GoogleStorageAuthenticator extends CloudAuthenticator {

	public GoogleStorageAuthenticator(StringSource connectionEmulator, String uri) throws Exception {
		super(connectionEmulator, uri, CloudAuthenticator.Kind.METADATA_SERVER);
	}
	
	@Override
	protected void authenticate() throws Exception {
		
		settings.setAuthScheme("GOOGLE_STORAGE");

		MetadataTokenFetcher tokenFetcher = new MetadataTokenFetcher(connectionSource);
		// Must finish before the getters below are called; otherwise they give "null null" and
		// null.
		tokenFetcher.fetchToken();
		settings.addConfig("OAuthAuthorization=" + tokenFetcher.getAuthorization());
		settings.addConfig("GoogleProjectId=" + tokenFetcher.getProjectId());
	}

	
	class MetadataTokenFetcher {
		
		private final StringSource context;
			
		private String tokenType;
		private int expiresIn;
		private String accessToken;
		private String projectId;
		private String serviceAccount;

		public MetadataTokenFetcher(StringSource context) {
			this.context = context;
		}

		/**
		 * Joins the token type and the token with one space, e.g. "Bearer" and "abc" give "Bearer
		 * abc".
		 */
		public String getAuthorization() {
			return this.tokenType + " " + this.accessToken;
		}

		public String getProjectId() {
			return this.projectId;
		}

		public void fetchToken() throws Exception {

			HttpRequestSettings config = ConfigParser.createRequest((ConnectionConfig)context);
			
			// The metadata server answers only requests that carry this header, and it stays on
			// config for all three requests.
			config.addHeader("Metadata-Flavor", "Google");

            // Built once and reused; each request below retargets it by changing config's URL
            // first.
            HttpConnection metadataConnection = new HttpConnection(config);

			// get the project ID
			
			String projectIdEndpoint = "http://metadata.google.internal/computeMetadata/v1/project/project-id";
			config.setUrl(projectIdEndpoint);
			
			HttpRequestSender resp = new HttpRequestSender();
			projectId = resp.execute(metadataConnection, "GET");

			// get the default/email service account

			String svcAccountsEndpoint = "http://metadata.google.internal/computeMetadata/v1/instance/service-accounts/";
			config.setUrl(svcAccountsEndpoint);
			
			resp = new HttpRequestSender();
			String[] serviceAccounts = LookupUtils.split(resp.execute(metadataConnection, "GET"), '\n');
			// Uses the last line of the listing, and falls back to "default/" when the split
			// yields nothing.
			if (serviceAccounts.length > 0) {
				serviceAccount = serviceAccounts[serviceAccounts.length - 1];
			} else {
				serviceAccount = "default/";
			}

			// get the token

			config.setContentType("application/json");
			config.setAccept("application/json");
			svcAccountsEndpoint = "http://metadata.google.internal/computeMetadata/v1/instance/service-accounts/{0}token";
			// {0} is replaced by the account, e.g. "default/" gives
			// .../service-accounts/default/token.
			config.setUrl(LookupUtils.format(svcAccountsEndpoint, new String[] { serviceAccount }));
			
			JsonReader e = new JsonReader();
			e.setConfig("StringProcessingOptions=1");
			
			resp = new HttpRequestSender();
			e.setInput(resp.execute(metadataConnection, "GET"));
			e.parse();
			
			e.setXPath("/json/token_type");
			tokenType = e.getValue();

			e.setXPath("/json/expires_in");
			// A missing or non-numeric expires_in becomes 0.
			expiresIn = LookupUtils.parseInt(e.getValue(), 0);

			e.setXPath("/json/access_token");
			accessToken = e.getValue();
		}
		
	}
	
}
