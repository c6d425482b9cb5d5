/*
 * Supplies connection-property metadata as one flat array of strings, where each property takes a
 * fixed run of nineteen consecutive strings. The entry for property number i starts at index i*19,
 * and field j of that entry is at i*19 + j. getProperties builds the array on its first call,
 * stores it in cachedProperties, and returns that same array on every later call of the same
 * instance. The shared static instance gives callers one object, and so one cached array, to read
 * through the PropertyDefinitionSource interface.
 */
package GalraVio;

/**
 * Package-private, so only code in GalraVio can name this class directly. Code outside the package
 * reaches the table through the PropertyDefinitionSource type that getProperties overrides.
 */
class ConnectionProperties2 implements PropertyDefinitionSource {
	
	/**
	 * Created during class initialization, so any caller that goes through this field shares one
	 * cache. The field is neither final nor private, so code in the package can replace it. An
	 * instance built with new gets its own cachedProperties and builds its own array on its first
	 * call.
	 */
	public static ConnectionProperties2 instance = new ConnectionProperties2();
	
	/**
	 * Stays null until the first getProperties call on this instance and holds the finished table
	 * from then on. No other code in this class assigns it, so the null check is the only test of
	 * whether the table exists.
	 */
	private String[] cachedProperties;
	
	// Flat table of connection property metadata, 19 strings per property, built once and cached.
	@Override
	public String[] getProperties() {
		// The table is built only while the field is still null. The second and later calls skip
		// the whole initializer and return the stored array.
		if (cachedProperties != null) {
			// The caller gets the stored array itself, not a copy. Every caller of this instance
			// therefore reads the same String[] object.
			return cachedProperties;
		}
		// Field layout per entry, as the rows below show. Index 0 is the name, which is repeated
		// at 15. Index 1 is a spaced display name. Index 2 is the type: "String", "boolean" or
		// "int". Index 3 is the default and index 4 a comma-separated list of allowed values.
		// Index 5 is the description, 7 a group label, and 9 a "SENSITIVE" or "PASSWORD" marker.
		// Index 12 is a condition such as "UseSessionId=True", and 14 holds hints such as
		// FILESELECTOR. Worked example: AutoCache is the second entry, so it starts at 19, and its
		// default is at 19 + 3 = 22, "false".
		cachedProperties = new String[]{ 
			"AuthScheme","Auth Scheme","String","Basic","Basic,OKTA,AzureAD,OneLogin","The method the provider uses to authenticate to Sage Intacct. Select an option from the available values."
			,"false","Authentication","true","","1","1","","","","AuthScheme","RequiredBasic","","",
			"AutoCache","Auto Cache","boolean","false","","Specifies whether the content of tables targeted by SELECT queries is automatically cached to the specified cache database."
			,"false","Caching","true","","1","40","","","","AutoCache","","","",
			"BrowsableSchemas","Browsable Schemas","String","","","Optional setting that restricts the schemas reported to a subset of all available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC ."
			,"false","Schema","true","","2","35","","","","BrowsableSchemas","","","",
			"CacheConnection","Cache Connection","String","","","Specifies the connection string for the specified cache database."
			,"false","Caching","true","","5","40","","","","CacheConnection","","","",
			"CacheDriver","Cache Driver","String","","","The driver class of a JDBC driver. The specified driver is used to connect to the target database for all caching operations."
			,"false","Caching","true","","3","40","","","","CacheDriver","","","",
			"CacheLocation","Cache Location","String","%APPDATA%\\ExampleVendor\\SageIntacct Data Provider","","Specifies the path to the cache when caching to a file."
			,"false","Caching","true","","10","40","","","FOLDERSELECTOR","CacheLocation","","","",
			"CacheMetadata","Cache Metadata","boolean","false","","Determines whether the provider caches table metadata to a file-based cache database."
			,"false","Caching","true","","20","40","","","","CacheMetadata","","","",
			"CacheProvider","Cache Provider","String","","","The namespace of an ADO.NET provider. The specified provider is used as the target database for all caching operations."
			,"false","Caching","true","","2","40","","","","CacheProvider","","","",
			"CacheTolerance","Cache Tolerance","int","600","","Notes the tolerance, in seconds, for stale data in the specified cache database. Requires AutoCache to be set to True."
			,"false","Caching","true","","15","40","","","","CacheTolerance","","","",
			"ClientID","Client ID","String","","","A company ID of a child company that you want to connect to. When a value is set for this property, data returned by the provider is limited to the data organized under this company."
			,"false","","true","","","99","","","","ClientID","","","",
			"CompanyID","Company ID","String","","","The Company ID of the company associated with your user account. To find this ID, click the dropdown menu next to the home button (house icon) and navigate to Company > Configuration > Company. The value is visible on this page under Company information > Company ID."
			,"true","Authentication","true","SENSITIVE","2","1","","","","CompanyID","RequiredBasic","TestCompany","",
			"DocParId","Doc Par Id","String","","","The name of a transaction type, exactly as it appears in the Applications dropdown under (your desired application) > 'All' tab > 'Transactions'. The provider returns custom fields associated with the specified transaction type. For example: 'Sales Invoice'."
			,"false","","true","","","99","","","","DocParId","","","",
			"EnableSubscriptions","Enable Subscriptions","String","","","A list of one or more subscriptions enabled in your Sage Intacct account. The provider exposes any tables exclusive to the specified subscription(s). If multiple subscriptions are specified, separate them with commas. For example: 'Subscription1,Subscription2'."
			,"false","","true","","","99","","","","EnableSubscriptions","","","",
			"FirewallPassword","Firewall Password","String","","","Specifies the password of the user account authenticating to a proxy-based firewall."
			,"false","Firewall","true","PASSWORD","5","25","","","","FirewallPassword","","","",
			"FirewallPort","Firewall Port","int","0","","Specifies the TCP port to be used for a proxy-based firewall."
			,"false","Firewall","true","","3","25","","","","FirewallPort","","","",
			"FirewallServer","Firewall Server","String","","","Identifies the IP address, DNS name, or host name of a proxy used to traverse a firewall and relay user queries to network resources."
			,"false","Firewall","true","","2","25","","","","FirewallServer","","","",
			"FirewallType","Firewall Type","String","NONE","NONE,TUNNEL,SOCKS4,SOCKS5","Specifies the protocol the provider uses to tunnel traffic through a proxy-based firewall."
			,"false","Firewall","true","","1","25","","","","FirewallType","","","",
			"FirewallUser","Firewall User","String","","","Identifies the user ID of the account authenticating to a proxy-based firewall."
			,"false","Firewall","true","","4","25","","","","FirewallUser","","","",
			"IncludeDetailAggregate","Include Detail Aggregate","boolean","false","","If True, aggregate columns are displayed in query results."
			,"false","","true","","","99","","","","IncludeDetailAggregate","","","",
			"IncludeGLEntries","Include GL Entries","boolean","true","","If True, when updating the GLBatch table with new GLEntry items, the provider includes existing GLEntry items associated with the record being updated. If False, the provider does not include the existing items, and they are deleted from the table."
			,"false","","true","","","99","","","","IncludeGLEntries","","","",
			"IncludeItemDetails","Include Item Details","boolean","false","","If True, aggregate columns are displayed in query results for the 'INVDOCUMENTPARAMS', 'PODOCUMENTPARAMS', and 'SODOCUMENTPARAMS' tables."
			,"false","","true","","","99","","","","IncludeItemDetails","","","",
			"IncludeRelatedAttributes","Include Related Attributes","String","PrimaryKeys","None,PrimaryKeys,All","The scope of related attributes retrieved by the provider. Use this only when the 'UseLegacy' connection property is set to False."
			,"false","","true","","","99","","","","IncludeRelatedAttributes","","","",
			"InitiateOAuth","Initiate OAuth","String","OFF","OFF,REFRESH,GETANDREFRESH","Specifies the process for obtaining or refreshing the OAuth access token, which maintains user access while an authenticated, authorized user is working."
			,"false","OAuth","true","","1","10","AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,AzureServicePrincipalCert","","","InitiateOAuth","","","",
			"Location","Location","String","%APPDATA%\\ExampleVendor\\SageIntacct Data Provider\\Schema","","Specifies the location of a directory containing schema files that define tables, views, and stored procedures. Depending on your service's requirements, this may be expressed as either an absolute path or a relative path."
			,"false","Schema","true","","1","35","","","DEFAULT FOLDERSELECTOR","Location","","","",
			"LocationsId","Locations Id","String","","","The Location ID of the shared child company that you want to access. When this property is set, data returned by the provider is limited to the data organized under this Location. To find Location Ids, click the dropdown menu next to the Home button (house icon), then navigate to Reports > Dimensions > Locations (click the text, not the +)."
			,"false","","true","","","99","","","","LocationsId","","","",
			"Logfile","Logfile","String","","","Specifes the file path to the log file where the provider records its activities, such as authentication, query execution, and connection details."
			,"false","Logging","true","","1","30","","","FILESELECTOR","Logfile","","","",
			"LogModules","Log Modules","String","","","Specifies the core modules to include in the log file. Use a semicolon-separated list of module names. By default, all modules are logged."
			,"false","Logging","true","","6","30","","","","LogModules","","","",
			"MaxLogFileCount","Max Log File Count","int","-1","","Specifies the maximum number of log files the provider retains. When the limit is reached, the oldest log file is deleted to make space for a new one."
			,"false","Logging","true","","11","30","","","","MaxLogFileCount","","","",
			"MaxLogFileSize","Max Log File Size","String","100MB","","Specifies the maximum size of a single log file in bytes. For example, '10 MB'. When the file reaches the limit, the provider creates a new log file with the date and time appended to the name."
			,"false","Logging","true","","10","30","","","","MaxLogFileSize","","","",
			"MaxRows","Max Rows","int","-1","","Specifies the maximum number of rows returned for queries that do not include either aggregation or GROUP BY."
			,"false","","true","","","99","","","","MaxRows","","","",
			"MinimumColumnSize","Minimum Column Size","String","-1","","The minimum column size returned by the provider. All column sizes reported by the provider are equal or greater to this value. When set to the default value (-1), the provider reports the exact column sizes it receives from Sage Intacct."
			,"false","","true","","","99","","","","MinimumColumnSize","","","",
			"OAuthAccessToken","OAuth Access Token","String","","","Specifies the OAuth access token used to authenticate requests to the data source. This token is issued by the authorization server after a successful OAuth exchange."
			,"false","OAuth","true","SENSITIVE","5","10","InitiateOAuth=REFRESH,OFF","true","OAUTHREQ UNREQUIREDJITTERBIT","OAuthAccessToken","","","false",
			"OAuthClientId","OAuth Client Id","String","","","Specifies the client ID (also known as the consumer key) assigned to your custom OAuth application. This ID is required to identify the application to the OAuth authorization server during authentication."
			,"false","OAuth","true","","3","10","AuthScheme=AzureAD,OneLogin","","OAUTHFIELD UNREQUIREDJITTERBIT","OAuthClientId","RequiredBasic","","false",
			"OAuthClientSecret","OAuth Client Secret","String","","","Specifies the client secret assigned to your custom OAuth application. This confidential value is used to authenticate the application to the OAuth authorization server. (Custom OAuth applications only.)."
			,"false","OAuth","true","SENSITIVE","4","10","AuthScheme=AzureAD,OneLogin","","OAUTHFIELD UNREQUIREDJITTERBIT","OAuthClientSecret","RequiredBasic","","false",
			"OAuthExpiresIn","OAuth Expires In","String","","","Specifies the duration in seconds, of an OAuth Access Token's lifetime. The token can be reissued to keep access alive as long as the user keeps working."
			,"false","OAuth","true","","37","10","AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,AzureServicePrincipalCert","true","UNREQUIREDJITTERBIT","OAuthExpiresIn","","","false",
			"OAuthSettingsLocation","OAuth Settings Location","String","%APPDATA%\\ExampleVendor\\SageIntacct Data Provider\\OAuthSettings.txt","","Specifies the location of the settings file where OAuth values are saved."
			,"false","OAuth","true","","10","10","AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,AzureServicePrincipalCert","","FILESELECTOR","OAuthSettingsLocation","","","",
			"OAuthTokenTimestamp","OAuth Token Timestamp","String","","","Displays a Unix epoch timestamp in milliseconds that shows how long ago the current access token was created."
			,"false","OAuth","true","","40","10","AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,AzureServicePrincipalCert","true","UNREQUIREDJITTERBIT","OAuthTokenTimestamp","","","",
			"OAuthVerifier","OAuth Verifier","String","","","Specifies a verifier code returned from the OAuthAuthorizationURL . Used when authenticating to OAuth on a headless server, where a browser can't be launched. Requires both OAuthSettingsLocation and OAuthVerifier to be set."
			,"false","OAuth","true","SENSITIVE","30","10","AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,AzureServicePrincipalCert","","","OAuthVerifier","","","false",
			"Offline","Offline","boolean","false","","Gets the data from the specified cache database instead of live Sage Intacct data."
			,"false","Caching","true","","16","40","","","","Offline","","","",
			"Other","Other","String","","","Specifies advanced connection properties for specialized scenarios. Use this property only under the guidance of our Support team to address specific issues."
			,"false","","true","","","99","","","","Other","","","",
			"Pagesize","Pagesize","String","","","The maximum number of records per page the provider returns when requesting data from Sage Intacct."
			,"false","","true","","","99","","","","Pagesize","","","",
			"Password","Password","String","","","The password associated with the authenticating Sage Intacct user (set in the User property)."
			,"true","Authentication","true","PASSWORD","6","1","AuthScheme=BasicReadOnly,Basic,OKTA,OneLogin","","","Password","RequiredBasic","","true",
			"PreferredDateFormats","Preferred Date Formats","String","","","A semicolon separated string containing a list of DateTime formats which should be tried when parsing DateTime values."
			,"false","","true","","","","","","","PreferredDateFormats","","","",
			"ProxyAuthScheme","Proxy Auth Scheme","String","BASIC","BASIC,DIGEST,NONE,NEGOTIATE,NTLM","Specifies the authentication method the provider uses when authenticating to the proxy server specified in the ProxyServer connection property."
			,"false","Proxy","true","","4","26","","","","ProxyAuthScheme","","","",
			"ProxyAutoDetect","Proxy Auto Detect","boolean","True","","Specifies whether the provider checks your system proxy settings for existing proxy server configurations, rather than using a manually specified proxy server."
			,"false","Proxy","true","","1","26","","","","ProxyAutoDetect","","","",
			"ProxyExceptions","Proxy Exceptions","String","","","Specifies a semicolon-separated list of destination hostnames or IPs that are exempt from connecting through the proxy server set in the ProxyServer connection property."
			,"false","Proxy","true","","10","26","","","","ProxyExceptions","","","",
			"ProxyPassword","Proxy Password","String","","","Specifies the password of the user specified in the ProxyUser connection property."
			,"false","Proxy","true","PASSWORD","6","26","","","","ProxyPassword","","","",
			"ProxyPort","Proxy Port","int","80","","Identifies the TCP port on your specified proxy server that has been reserved for routing HTTP traffic to and from the client."
			,"false","Proxy","true","","3","26","","","","ProxyPort","","","",
			"ProxyServer","Proxy Server","String","","","Identifies the hostname or IP address of the proxy server through which you want to route HTTP traffic."
			,"false","Proxy","true","","2","26","","","","ProxyServer","","","",
			"ProxySSLType","Proxy SSL Type","String","AUTO","AUTO,ALWAYS,NEVER,TUNNEL","Specifies the SSL type to use when connecting to the proxy server specified in the ProxyServer connection property."
			,"false","Proxy","true","","7","26","","","","ProxySSLType","","","",
			"ProxyUser","Proxy User","String","","","Provides the username of a user account registered with the proxy server specified in the ProxyServer connection property."
			,"false","Proxy","true","","5","26","","","","ProxyUser","","","",
			"PseudoColumns","Pseudo Columns","String","","","Specifies the pseudocolumns to expose as table columns, expressed as a string in the format 'TableName=ColumnName;TableName=ColumnName'."
			,"false","","true","","","99","","","","PseudoColumns","","","",
			"ReadByName","Read By Name","boolean","false","","If True, the provider uses the ReadByName clause in its XML request to the Sage Intacct API. This allows the provider to query API endpoints that require this clause. Use this only when the UseLegacy connection property is set to True. It is rare for tables or views to require setting this property."
			,"false","","true","","","99","","","","ReadByName","","","",
			"Readonly","Readonly","boolean","false","","Toggles read-only access to Sage Intacct from the provider."
			,"false","","true","","","99","","","","Readonly","","","",
			"ReturnFormatAsXML","Return Format As XML","boolean","true","","If set to True, the Sage Intacct API returns requested data in XML format. If False, the Sage Intacct API returns data in JSON format."
			,"false","","true","","","99","","","","ReturnFormatAsXML","","","",
			"RowScanDepth","Row Scan Depth","int","100","","The maximum number of rows to scan to look for the columns available in a table."
			,"false","","true","","","","","","","RowScanDepth","","","",
			"RTK","RTK","String","","","Specifies the runtime key for licensing the provider. If unset or invalid, the provider defaults to the standard licensing method. This property is only required in environments where the standard licensing method is unsupported or requires a runtime key."
			,"false","","true","","","99","","","","RTK","","","",
			"SenderID","Sender ID","String","","","The sender ID that was assigned to you by Sage Intacct alongside your Web Services developer license."
			,"false","Authentication","true","SENSITIVE","7","1","","","","SenderID","Advanced","","",
			"SenderPassword","Sender Password","String","","","The sender password that was assigned to you by Sage Intacct alongside your Web Services developer license."
			,"false","Authentication","true","PASSWORD","8","1","","","","SenderPassword","Advanced","","",
			"SessionID","Session ID","String","","","The session ID of your current Sage Intacct login session. When the UseSessionId property is set to True, this session ID is used to authenticate the provider against Sage Intacct. To obtain a session ID, examine the URL of the webpage you are brought to upon logging in to Sage Intacct. Your session ID is the value found in the URL after 'sess=' and before '&.uid'."
			,"false","Connection","true","SENSITIVE","3","2","UseSessionId=True","","","SessionID","","","",
			"ShowPrivateEntityData","Show Private Entity Data","boolean","false","","When using newer elements of the Sage Intacct API by setting UseLegacy to False , setting this property to True will cause queries to return data from private entities owned by the top-level entity targeted by the query. Setting this to false will cause queries to only return data from the top-level entity."
			,"false","","true","","","99","","","","ShowPrivateEntityData","Advanced","","",
			"SSLServerCert","SSL Server Cert","String","","","Specifies the certificate to be accepted from the server when connecting using TLS/SSL."
			,"false","SSL","true","SENSITIVE","11","20","","","MULTILINE","SSLServerCert","","","",
			"SSOLoginURL","SSO Login URL","String","","","The identity provider's login URL."
			,"false","SSO","true","","8","5","AuthScheme=AzureAD,Okta,OneLogin","","","SSOLoginURL","RequiredBasic","","",
			"SSOProperties","SSO Properties","String","","","Additional properties required to connect to the identity provider, formatted as a semicolon-separated list."
			,"false","SSO","true","","10","5","AuthScheme=ADFS,OKTA,OneLogin,PingFederate,AzureAD,CyberArk","","","SSOProperties","RequiredBasic","e.g. SSOProperty1=value1;SSOProperty2=value2;","",
			"Tables","Tables","String","","","Optional setting that restricts the tables reported to a subset of all available tables. For example, Tables=TableA,TableB,TableC ."
			,"false","Schema","true","","3","35","","","","Tables","","","",
			"Timeout","Timeout","int","60","","Specifies the maximum time, in seconds, that the provider waits for a server response before throwing a timeout error."
			,"false","","true","","","99","","","ASTERIABASIC","Timeout","","","",
			"URL","URL","String","https://api.intacct.com/ia/xml/xmlgw.phtml","","The endpoint URL used by the provider to make API requests to Sage Intacct. If your endpoint URL differs from the default value, supply it here."
			,"true","Authentication","true","","4","1","","","","URL","","","",
			"UseLegacy","Use Legacy","boolean","true","","When set to True, the provider uses the old API implementation. When set to False, the provider uses the new API implementation. The new API supports server-side filtering, ORDER BY clauses, as well as offset and aggregate functions including COUNT, AVG, MIN, MAX and SUM."
			,"true","","true","","4","1","","","","UseLegacy","","","",
			"User","User","String","","","The username of the authenticating Sage Intacct user account."
			,"true","Authentication","true","","5","1","AuthScheme=BasicReadOnly,Basic,OKTA,OneLogin","","","User","RequiredBasic","","true",
			"UserDefinedViews","User Defined Views","String","","","Specifies a filepath to a JSON configuration file that defines custom views. The provider automatically detects and uses the views specified in this file."
			,"false","","true","","","","","","","UserDefinedViews","","","",
			"UseSessionID","Use Session ID","boolean","false","","When set to True, the provider uses a session ID (set in the SessionID connection property) to authenticate the provider against Sage Intacct."
			,"false","Connection","true","","4","2","","","","UseSessionID","","","",
			"Verbosity","Verbosity","String","1","","Specifies the verbosity level of the log file, which controls the amount of detail logged. Supported values range from 1 to 5."
			,"false","Logging","true","","5","30","","","","Verbosity","","","",
			"Views","Views","String","","","Optional setting that restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC ."
			,"false","Schema","true","","4","35","","","","Views","","","",
			"AllowNormalizeBitAsBool","Allow Normalize Bit As Bool","boolean","false","","","false","","false","","","","","","","AllowNormalizeBitAsBool","","","",
			"AllowReadOnlyColumnsInUpdate","Allow Read Only Columns In Update","boolean","false","","","false","","false","","","","","","","AllowReadOnlyColumnsInUpdate","","","",
			"AppendZeroSuffixToDecimal","Append Zero Suffix To Decimal","boolean","True","","","false","","false","","","","","","","AppendZeroSuffixToDecimal","","","",
			"BooleanAsBit","Boolean As Bit","boolean","True","","","false","","false","","","","","","","BooleanAsBit","","","",
			"BooleanColumnSize","Boolean Column Size","String","","","","false","","false","","","","","","","BooleanColumnSize","","","",
			"CacheCommandTimeout","Cache Command Timeout","String","300","","","false","Caching","false","","50","40","","","","CacheCommandTimeout","","","",
			"CacheDbHasPoolingEnabled","Cache Db Has Pooling Enabled","boolean","false","","","false","","false","","","","","","","CacheDbHasPoolingEnabled","","","",
			"CacheOptions","Cache Options","String","","","","false","Caching","false","","53","40","","","","CacheOptions","","","",
			"CacheSchema","Cache Schema","String","","","","false","Caching","false","","25","40","","","","CacheSchema","","","",
			"CacheStatusConnection","Cache Status Connection","String","","","","false","Caching","false","","54","40","","","","CacheStatusConnection","","","",
			"CacheStatusProvider","Cache Status Provider","String","","","","false","Caching","false","","55","40","","","","CacheStatusProvider","","","",
			"CacheTransactionSize","Cache Transaction Size","String","","","","false","Caching","false","","56","40","","","","CacheTransactionSize","","","",
			"Charset","Charset","String","","","","false","","false","","","","","","","Charset","","","",
			"CheckPromptMode","Check Prompt Mode","boolean","True","","","false","","false","","","","","","","CheckPromptMode","","","",
			"Class","Class","String","","","","false","","false","","","","","","","Class","","","",
			"ClientCulture","Client Culture","String","","","","false","","false","","","","","","","ClientCulture","","","",
			"ConnectTimeout","Connect Timeout","String","","","","false","","false","","","","","","","ConnectTimeout","","","",
			"ContentBidiFormatStr","Content Bidi Format Str","String","","","","false","","false","","","","","","","ContentBidiFormatStr","","","",
			"ConvertDatetimeToGMT","Convert Datetime To GMT","boolean","","","","false","","false","","","","","","","ConvertDatetimeToGMT","","","",
			"Culture","Culture","String","","","","false","","false","","","","","","","Culture","","","",
			"CustomizedDefaultCatalogName","Customized Default Catalog Name","String","","","","false","","false","","","","","","","CustomizedDefaultCatalogName","","","",
			"CustomizedDefaultSchemaName","Customized Default Schema Name","String","","","","false","","false","","","","","","","CustomizedDefaultSchemaName","","","",
			"CustomizedLog","Customized Log","String","","","","false","","false","","","","","","","CustomizedLog","","","",
			"Database","Database","String","","","","false","","false","","","","","","","Database","","","",
			"DateStringFormat","Date String Format","String","","","","false","","false","","","","","","","DateStringFormat","","","",
			"DateTimeStringFormat","Date Time String Format","String","","","","false","","false","","","","","","","DateTimeStringFormat","","","",
			"DbTable","Db Table","String","","","","false","Spark","false","","1","51","","","","DbTable","","","",
			"DecimalRoundingMode","Decimal Rounding Mode","String","HalfEven","HalfEven,HalfUp","","false","","false","","","","","","","DecimalRoundingMode","","","",
			"DefaultBinarySize","Default Binary Size","String","","","","false","","false","","","","","","","DefaultBinarySize","","","",
			"DefaultColumnSize","Default Column Size","String","","","","false","","false","","","","","","","DefaultColumnSize","","","",
			"DefaultDecimalPrecision","Default Decimal Precision","String","","","","false","","false","","","","","","","DefaultDecimalPrecision","","","",
			"DefaultDecimalScale","Default Decimal Scale","String","","","","false","","false","","","","","","","DefaultDecimalScale","","","",
			"DefaultLongVarcharColumnSize","Default Long Varchar Column Size","String","","","","false","","false","","","","","","","DefaultLongVarcharColumnSize","","","",
			"DefaultTimestampScale","Default Timestamp Scale","String","","","","false","","false","","","","","","","DefaultTimestampScale","","","",
			"DisableTelemetry","Disable Telemetry","String","","","","false","","false","","","","","","","DisableTelemetry","","","",
			"Driver","Driver","String","","","","false","","false","","","","","","","Driver","","","",
			"DriverConfigOnly","Driver Config Only","String","","","","false","","false","","","","","","","DriverConfigOnly","","","",
			"EmptyDateValue","Empty Date Value","String","","","","false","","false","","","","","","","EmptyDateValue","","","",
			"EnabledScriptTypes","Enabled Script Types","String","","","","false","","false","","","99","","","","EnabledScriptTypes","","","",
			"EnableExecSpSchemaOnlyQuery","Enable Exec Sp Schema Only Query","boolean","false","","","false","","false","","","","","","","EnableExecSpSchemaOnlyQuery","","","",
			"EnableLooseCriteriaEvaluation","Enable Loose Criteria Evaluation","boolean","false","","","false","","false","","","","","","","EnableLooseCriteriaEvaluation","","","",
			"EnableMultipeSyncs","Enable Multipe Syncs","boolean","false","","","false","","false","","","","","","","EnableMultipeSyncs","","","",
			"EnablePowerBICriteriaModifier","Enable Power BI Criteria Modifier","boolean","false","","","false","","false","","","","","","","EnablePowerBICriteriaModifier","","","",
			"EncAlgo","Enc Algo","String","","","","false","","false","","","","","","","EncAlgo","","","",
			"EncIV","Enc IV","String","","","","false","","false","","","","","","","EncIV","","","",
			"EncKey","Enc Key","String","","","","false","","false","","","","","","","EncKey","","","",
			"EncKeyLen","Enc Key Len","String","","","","false","","false","","","","","","","EncKeyLen","","","",
			"ExcludeEmbeddedSchemas","Exclude Embedded Schemas","boolean","False","","","false","","false","","","","","","","ExcludeEmbeddedSchemas","","","",
			"ExecuteStoredProcForSchema","Execute Stored Proc For Schema","boolean","True","","","false","","false","","","","","","","ExecuteStoredProcForSchema","","","",
			"FetchSize","Fetch Size","int","","","","false","Spark","false","","3","51","","","","FetchSize","","","",
			"HideConnectionStringInLog","Hide Connection String In Log","boolean","false","","","false","","false","","","","","","","HideConnectionStringInLog","","","",
			"HideCustomerDataInExceptions","Hide Customer Data In Exceptions","boolean","false","","","false","","false","","","","","","","HideCustomerDataInExceptions","","","",
			"HideProperties","Hide Properties","String","","","","false","","false","","","99","","","","HideProperties","","","",
			"IdentifierQuoteString","Identifier Quote String","String","","","","false","","false","","","","","","","IdentifierQuoteString","","","",
			"IgnoreTypeErrors","Ignore Type Errors","String","","","","false","","false","","","","","","","IgnoreTypeErrors","","","",
			"IgnoreTypes","Ignore Types","String","","","","false","","false","","","","","","","IgnoreTypes","","","",
			"IncludeSpResultColumns","Include Sp Result Columns","boolean","false","","","false","","false","","","","","","","IncludeSpResultColumns","","","",
			"IncludeSynonyms","Include Synonyms","String","","","","false","","false","","","","","","","IncludeSynonyms","","","",
			"InvariantDecimalString","Invariant Decimal String","boolean","False","","","false","","false","","","","","","","InvariantDecimalString","","","",
			"Jar","Jar","String","","","","false","","false","","","","","","","Jar","","","",
			"JavaTrustStorePassword","Java Trust Store Password","String","","","","false","","false","","","","","","","JavaTrustStorePassword","","","",
			"JavaTrustStorePath","Java Trust Store Path","String","","","","false","","false","","","","","","","JavaTrustStorePath","","","",
			"JavaTrustStoreProvider","Java Trust Store Provider","String","","","","false","","false","","","","","","","JavaTrustStoreProvider","","","",
			"JavaTrustStoreType","Java Trust Store Type","String","","","","false","","false","","","","","","","JavaTrustStoreType","","","",
			"JdbcDriverClassName","Jdbc Driver Class Name","String","","","","false","","false","","","","","","","JdbcDriverClassName","","","",
			"JdbcURL","Jdbc URL","String","","","","false","","false","","","","","","","JdbcURL","","","",
			"LogPrefix","Log Prefix","String","","","","false","Logging","false","","20","30","","","","LogPrefix","","","",
			"MaxBinarySize","Max Binary Size","String","","","","false","","false","","","","","","","MaxBinarySize","","","",
			"MaxKeyColumnSize","Max Key Column Size","String","","","","false","","false","","","","","","","MaxKeyColumnSize","","","",
			"MaxPrecision","Max Precision","String","","","","false","","false","","","","","","","MaxPrecision","","","",
			"MaxThreads","Max Threads","String","5","","","false","","false","","","","","","","MaxThreads","","","",
			"MetadataBidiFormatStr","Metadata Bidi Format Str","String","","","","false","","false","","","","","","","MetadataBidiFormatStr","","","",
			"MetadataSources","Metadata Sources","String","ALL","ALL,User","","false","","false","","","","","","","MetadataSources","","","",
			"MinimumDateTime","Minimum Date Time","boolean","","","","false","","false","","","","","","","MinimumDateTime","","","",
			"OAuthEncryptKey","OAuth Encrypt Key","String","","","","false","OAuth","false","SENSITIVE","60","10","","","","OAuthEncryptKey","","","",
			"OAuthGrantType","OAuth Grant Type","String","CODE","CODE,CLIENT,PASSWORD,IMPLICIT,SAML_1","","false","OAuth","false","","20","10","AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,AzureServicePrincipalCert","","","OAuthGrantType","","","",
			"OAuthRefreshContext","OAuth Refresh Context","String","","","","false","OAuth","false","","","","","true","","OAuthRefreshContext","","","",
			"OdaDriverClass","Oda Driver Class","String","","","","false","","false","","","","","","","OdaDriverClass","","","",
			"OdaJndiName","Oda Jndi Name","String","","","","false","","false","","","","","","","OdaJndiName","","","",
			"OdaPassword","Oda Password","String","","","","false","","false","PASSWORD","","","","","","OdaPassword","","","",
			"OdaPropertyConfigId","Oda Property Config Id","String","","","","false","","false","","","","","","","OdaPropertyConfigId","","","",
			"OdaURL","Oda URL","String","","","","false","","false","","","","","","","OdaURL","","","",
			"OdaUser","Oda User","String","","","","false","","false","","","","","","","OdaUser","","","",
			"OEMKey","OEM Key","String","","","","false","","false","SENSITIVE","","","","","","OEMKey","","","",
			"PLI","PLI","String","","","","false","","false","SENSITIVE","","","","","","PLI","","","",
			"PreferredTimeFormats","Preferred Time Formats","String","","","","false","","false","","","","","","","PreferredTimeFormats","","","",
			"PreloadDataLocation","Preload Data Location","String","","","","false","","false","","","","","","FILESELECTOR","PreloadDataLocation","","","",
			"Prompt","Prompt","String","","","","false","","false","","","","","","","Prompt","","","",
			"ProviderPermissions","Provider Permissions","String","All","","","false","","false","","","","","","","ProviderPermissions","","","",
			"PWD","PWD","String","","","","false","","false","PASSWORD","","","","","","PWD","","","",
			"Query","Query","String","","","","false","Spark","false","","2","51","","","","Query","","","",
			"QueryCache","Query Cache","String","","","","false","Caching","false","","57","40","","","","QueryCache","","","",
			"QueryEngineMode","Query Engine Mode","String","CaseInsensitive","CaseInsensitive,CaseSensitive","","false","","false","","","","","","","QueryEngineMode","","","",
			"RefreshMetadataOnSchemaDiscovery","Refresh Metadata On Schema Discovery","boolean","False","","","false","","false","","","","","","","RefreshMetadataOnSchemaDiscovery","","","",
			"RemarksReporting","Remarks Reporting","String","","","","false","","false","","","","","","","RemarksReporting","","","",
			"ReplaceInvalidDatesWithNull","Replace Invalid Dates With Null","boolean","false","","","false","","false","","","","","","","ReplaceInvalidDatesWithNull","","","",
			"ReplaceInvalidTypesWithNull","Replace Invalid Types With Null","boolean","false","","","false","","false","","","","","","","ReplaceInvalidTypesWithNull","","","",
			"ReplaceInvalidValuesWithNull","Replace Invalid Values With Null","boolean","false","","","false","","false","","","","","","","ReplaceInvalidValuesWithNull","","","",
			"ReplicateIgnoreDeletedErrors","Replicate Ignore Deleted Errors","boolean","false","","","false","Caching","false","","58","40","","","","ReplicateIgnoreDeletedErrors","","","",
			"ReplicateInterval","Replicate Interval","String","","","","false","Caching","false","","59","40","","","","ReplicateInterval","","","",
			"ReplicateStartDate","Replicate Start Date","String","","","","false","Caching","false","","60","40","","","","ReplicateStartDate","","","",
			"ReportMetadataExceptions","Report Metadata Exceptions","String","None","None,Fatal,All","","false","","false","","","","","","","ReportMetadataExceptions","","","",
			"ReturnCatalog","Return Catalog","boolean","","","","false","","false","","","","","","","ReturnCatalog","","","",
			"ReturnSchema","Return Schema","boolean","","","","false","","false","","","","","","","ReturnSchema","","","",
			"ReturnViewsAsTables","Return Views As Tables","String","","","","false","","false","","","","","","","ReturnViewsAsTables","","","",
			"SchemaCacheDuration","Schema Cache Duration","String","3600","","","false","","false","","","","","","","SchemaCacheDuration","","","",
			"Scope","Scope","String","","","","false","OAuth","false","","16","10","AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,AzureServicePrincipalCert","","","Scope","","","",
			"SelectMethod","Select Method","String","","","","false","","false","","","","","","","SelectMethod","","","",
			"Serialization.Format","Serialization.Format","String","","","","false","Spark","false","","4","51","","","","Serialization.Format","","","",
			"SetBigStringTryClob","Set Big String Try Clob","boolean","","","","false","","false","","","","","","","SetBigStringTryClob","","","",
			"SQLDBMSName","SQLDBMS Name","String","","","","false","","false","","","","","","","SQLDBMSName","","","",
			"SSLCert","SSL Cert","String","","","","false","","false","SENSITIVE","","","","","MULTILINE","SSLCert","","","",
			"SSOPassword","SSO Password","String","","","","false","SSO","false","PASSWORD","100","5","","","","SSOPassword","","","",
			"SSOProvider","SSO Provider","String","OKTA","OKTA,OneLogin,ADFS","","false","SSO","false","","101","5","","","","SSOProvider","","","",
			"SSOUser","SSO User","String","","","","false","SSO","false","","99","5","","","","SSOUser","","","",
			"SupportAccessLinkedMode","Support Access Linked Mode","boolean","True","","","false","","false","","","","","","","SupportAccessLinkedMode","","","",
			"SupportEnhancedSQL","Support Enhanced SQL","boolean","true","","","false","","false","","","99","","","","SupportEnhancedSQL","","","",
			"SupportNativeDataType","Support Native Data Type","boolean","False","","","false","","false","","","","","","","SupportNativeDataType","","","",
			"SupportsCatalogsInTableDefinitions","Supports Catalogs In Table Definitions","boolean","False","","","false","","false","","","","","","","SupportsCatalogsInTableDefinitions","","","",
			"SupportsSchemasInTableDefinitions","Supports Schemas In Table Definitions","boolean","False","","","false","","false","","","","","","","SupportsSchemasInTableDefinitions","","","",
			"TestPooledConnection","Test Pooled Connection","boolean","false","","","false","","false","","","99","","","","TestPooledConnection","","","",
			"ThrowsKeyNotFound","Throws Key Not Found","boolean","false","","","false","","false","","","","","","","ThrowsKeyNotFound","","","",
			"TimeStringFormat","Time String Format","String","","","","false","","false","","","","","","","TimeStringFormat","","","",
			"TokenStoreContext","Token Store Context","String","","","","false","OAuth","false","","","","","","","TokenStoreContext","","","",
			"TransactionAsBatch","Transaction As Batch","boolean","false","","","false","","false","","","","","","","TransactionAsBatch","","","",
			"TreatViewsAsTables","Treat Views As Tables","boolean","False","","","false","","false","","","99","","","","TreatViewsAsTables","","","",
			"UID","UID","String","","","","false","","false","","","","","","","UID","","","",
			"UseCacheInAccessLinkedMode","Use Cache In Access Linked Mode","String","","","","false","","false","","","","","","","UseCacheInAccessLinkedMode","","","",
			"UseColumnLabelAsColumnName","Use Column Label As Column Name","boolean","false","","","false","","false","","","","","","","UseColumnLabelAsColumnName","","","",
			"UseInternalSecurityAPI","Use Internal Security API","boolean","","","","false","","false","","","","","","","UseInternalSecurityAPI","","","",
			"UsePlatformSSLValidator","Use Platform SSL Validator","boolean","","","","false","","false","","","","","","","UsePlatformSSLValidator","","","",
			"UserAgent","User Agent","String","","","","false","","false","","","","","","","UserAgent","","","",
			"Username","Username","String","","","","false","","false","","","","","","","Username","","","",
			"UserViewsSchemaName","User Views Schema Name","String","","","","false","","false","","","","","","","UserViewsSchemaName","","","",
			"UseSSO","Use SSO","boolean","false","","","false","SSO","false","","102","5","","","","UseSSO","","","",
			"ValidateStoredProcedureParameters","Validate Stored Procedure Parameters","boolean","True","","","false","","false","","","","","","","ValidateStoredProcedureParameters","","","",
			"WebServerTimeout","Web Server Timeout","int","120","","","false","OAuth","false","","","","","","","WebServerTimeout","","","",
		};
		return cachedProperties;
	}
	
}
