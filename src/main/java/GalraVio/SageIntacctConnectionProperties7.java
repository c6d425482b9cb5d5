/*
 * Supplies a fixed table of connection-property metadata, flattened into one String array, through
 * the getConnectionProperties method of the ConnectionPropertyProvider interface. The array is
 * built on the first call, kept in an instance field and returned as the same reference on every
 * later call, so that cached table is the only state. A shared static instance gives the package
 * one ready object, though the default constructor still allows others, each with its own cache.
 * Entries are laid out as runs of 19 strings, so readers walk the array in steps of 19 to pick out
 * one property's fields. The first run of entries, AuthScheme through Views, carries descriptions
 * and "true" in the ninth slot, while the rest, from AutoCache to WebServerTimeout, have empty
 * descriptions and "false" there.
 */
package GalraVio;

/**
 * The class is package-private and declares no constructor, so the compiler's default constructor
 * lets package code create more instances beside the shared one. Each such instance builds and
 * caches its own copy of the table on its own first call, because the cache lives in an instance
 * field and not a static one.
 */
class SageIntacctConnectionProperties7 implements ConnectionPropertyProvider {
   /**
    * Created eagerly when the class is initialised, but the table is still not built until
    * getConnectionProperties is first called on this object. The field is not final, so package
    * code may replace it. Because the class is package-private, code outside GalraVio cannot name
    * the type to reach this field.
    */
   public static SageIntacctConnectionProperties7 instance = new SageIntacctConnectionProperties7();
   /**
    * Holds the cached table: null until the first getConnectionProperties call, then the array
    * built there for the rest of this object's life. Nothing resets it, so any caller that writes
    * into the returned array changes what every later caller of this instance sees.
    */
   private String[] properties;
   
   @Override
   public String[] getConnectionProperties() {
      // Fast path: once the field is set, the same array reference is returned and the large
      // literal below is not evaluated again. Only a call that finds the field still null falls
      // through to build and store the table.
      if (properties != null) return properties;
      
	  // Builds the table in 19-string runs: name, display name, type (String, int or boolean),
	  // default value, comma-separated allowed values, description, a true/false flag, group
	  // label, a second true/false flag, a SENSITIVE or PASSWORD marker or blank, two numeric
	  // strings, a condition such as AuthScheme=... or UseSessionId=True, another flag, markers
	  // such as FOLDERSELECTOR or MULTILINE, the name again, a tag such as RequiredBasic or
	  // Advanced, a sample value such as TestCompany, and a last flag. Adding or dropping a single
	  // string shifts every later entry out of step with that layout.
	  properties = new String[] {
        // AuthScheme
        "AuthScheme", "Auth Scheme", "String", "Basic", "Basic,OKTA,AzureAD,OneLogin",
        "The method the provider uses to authenticate to Sage Intacct. Select an option from the available values.", 
        "false", "Authentication", "true", "", "1", "1", "",  "","", "AuthScheme","RequiredBasic", "", "",
        // BrowsableSchemas
        "BrowsableSchemas", "Browsable Schemas", "String", "", "",
        "Optional setting that restricts the schemas reported to a subset of all available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC .", 
        "false", "Schema", "true", "", "2", "35", "",  "","", "BrowsableSchemas", "", "", "",
        // ClientID
        "ClientID", "Client ID", "String", "", "",
        "A company ID of a child company that you want to connect to. When a value is set for this property, data returned by the provider is limited to the data organized under this company.", 
        "false", "", "true", "", "", "99", "",  "","", "ClientID", "", "", "",
        // CompanyID
        "CompanyID", "Company ID", "String", "", "",
        "The Company ID of the company associated with your user account. To find this ID, click the dropdown menu next to the home button (house icon) and navigate to Company > Configuration > Company. The value is visible on this page under Company information > Company ID.", 
        "true", "Authentication", "true", "SENSITIVE", "2", "1", "",  "","", "CompanyID","RequiredBasic", "TestCompany", "",
        // DocParId
        "DocParId", "Doc Par Id", "String", "", "",
        "The name of a transaction type, exactly as it appears in the Applications dropdown under (your desired application) > 'All' tab > 'Transactions'. The provider returns custom fields associated with the specified transaction type. For example: 'Sales Invoice'.", 
        "false", "", "true", "", "", "99", "",  "","", "DocParId", "", "", "",
        // EnableSubscriptions
        "EnableSubscriptions", "Enable Subscriptions", "String", "", "",
        "A list of one or more subscriptions enabled in your Sage Intacct account. The provider exposes any tables exclusive to the specified subscription(s). If multiple subscriptions are specified, separate them with commas. For example: 'Subscription1,Subscription2'.", 
        "false", "", "true", "", "", "99", "",  "","", "EnableSubscriptions", "", "", "",
        // FirewallPassword
        "FirewallPassword", "Firewall Password", "String", "", "",
        "Specifies the password of the user account authenticating to a proxy-based firewall.", 
        "false", "Firewall", "true", "PASSWORD", "5", "25", "",  "","", "FirewallPassword", "", "", "",
        // FirewallPort
        "FirewallPort", "Firewall Port", "int", "0", "",
        "Specifies the TCP port to be used for a proxy-based firewall.", 
        "false", "Firewall", "true", "", "3", "25", "",  "","", "FirewallPort", "", "", "",
        // FirewallServer
        "FirewallServer", "Firewall Server", "String", "", "",
        "Identifies the IP address, DNS name, or host name of a proxy used to traverse a firewall and relay user queries to network resources.", 
        "false", "Firewall", "true", "", "2", "25", "",  "","", "FirewallServer", "", "", "",
        // FirewallType
        "FirewallType", "Firewall Type", "String", "NONE", "NONE,TUNNEL,SOCKS4,SOCKS5",
        "Specifies the protocol the provider uses to tunnel traffic through a proxy-based firewall.", 
        "false", "Firewall", "true", "", "1", "25", "",  "","", "FirewallType", "", "", "",
        // FirewallUser
        "FirewallUser", "Firewall User", "String", "", "",
        "Identifies the user ID of the account authenticating to a proxy-based firewall.", 
        "false", "Firewall", "true", "", "4", "25", "",  "","", "FirewallUser", "", "", "",
        // IncludeDetailAggregate
        "IncludeDetailAggregate", "Include Detail Aggregate", "boolean", "false", "",
        "If True, aggregate columns are displayed in query results.", 
        "false", "", "true", "", "", "99", "",  "","", "IncludeDetailAggregate", "", "", "",
        // IncludeGLEntries
        "IncludeGLEntries", "Include GL Entries", "boolean", "true", "",
        "If True, when updating the GLBatch table with new GLEntry items, the provider includes existing GLEntry items associated with the record being updated. If False, the provider does not include the existing items, and they are deleted from the table.", 
        "false", "", "true", "", "", "99", "",  "","", "IncludeGLEntries", "", "", "",
        // IncludeItemDetails
        "IncludeItemDetails", "Include Item Details", "boolean", "false", "",
        "If True, aggregate columns are displayed in query results for the 'INVDOCUMENTPARAMS', 'PODOCUMENTPARAMS', and 'SODOCUMENTPARAMS' tables.", 
        "false", "", "true", "", "", "99", "",  "","", "IncludeItemDetails", "", "", "",
        // IncludeRelatedAttributes
        "IncludeRelatedAttributes", "Include Related Attributes", "String", "PrimaryKeys", "None,PrimaryKeys,All",
        "The scope of related attributes retrieved by the provider. Use this only when the 'UseLegacy' connection property is set to False.", 
        "false", "", "true", "", "", "99", "",  "","", "IncludeRelatedAttributes", "", "", "",
        // InitiateOAuth
        "InitiateOAuth", "Initiate OAuth", "String", "OFF", "OFF,REFRESH,GETANDREFRESH",
        "Specifies the process for obtaining or refreshing the OAuth access token, which maintains user access while an authenticated, authorized user is working.", 
        "false", "OAuth", "true", "", "1", "10", "AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,AzureServicePrincipalCert", "",  "","InitiateOAuth", "", "", "",
        // Location
        "Location", "Location", "String", "", "",
        "Specifies the location of a directory containing schema files that define tables, views, and stored procedures. Depending on your service's requirements, this may be expressed as either an absolute path or a relative path.", 
        "false", "Schema", "true", "", "1", "35", "",  "","DEFAULT FOLDERSELECTOR", "Location", "", "", "",
        // LocationsId
        "LocationsId", "Locations Id", "String", "", "",
        "The Location ID of the shared child company that you want to access. When this property is set, data returned by the provider is limited to the data organized under this Location. To find Location Ids, click the dropdown menu next to the Home button (house icon), then navigate to Reports > Dimensions > Locations (click the text, not the +).", 
        "false", "", "true", "", "", "99", "",  "","", "LocationsId", "", "", "",
        // LogModules
        "LogModules", "Log Modules", "String", "", "",
        "Specifies the core modules to include in the log file. Use a semicolon-separated list of module names. By default, all modules are logged.", 
        "false", "Logging", "true", "", "6", "30", "",  "","", "LogModules", "", "", "",
        // MaxLogFileCount
        "MaxLogFileCount", "Max Log File Count", "int", "-1", "",
        "Specifies the maximum number of log files the provider retains. When the limit is reached, the oldest log file is deleted to make space for a new one.", 
        "false", "Logging", "true", "", "11", "30", "",  "","", "MaxLogFileCount", "", "", "",
        // MaxLogFileSize
        "MaxLogFileSize", "Max Log File Size", "String", "100MB", "",
        "Specifies the maximum size of a single log file in bytes. For example, '10 MB'. When the file reaches the limit, the provider creates a new log file with the date and time appended to the name.", 
        "false", "Logging", "true", "", "10", "30", "",  "","", "MaxLogFileSize", "", "", "",
        // MaxRows
        "MaxRows", "Max Rows", "int", "-1", "",
        "Specifies the maximum number of rows returned for queries that do not include either aggregation or GROUP BY.", 
        "false", "", "true", "", "", "99", "",  "","", "MaxRows", "", "", "",
        // MinimumColumnSize
        "MinimumColumnSize", "Minimum Column Size", "String", "-1", "",
        "The minimum column size returned by the provider. All column sizes reported by the provider are equal or greater to this value. When set to the default value (-1), the provider reports the exact column sizes it receives from Sage Intacct.", 
        "false", "", "true", "", "", "99", "",  "","", "MinimumColumnSize", "", "", "",
        // Other
        "Other", "Other", "String", "", "",
        "Specifies advanced connection properties for specialized scenarios. Use this property only under the guidance of our Support team to address specific issues.", 
        "false", "", "true", "", "", "99", "",  "","", "Other", "", "", "",
        // Pagesize
        "Pagesize", "Pagesize", "String", "", "",
        "The maximum number of records per page the provider returns when requesting data from Sage Intacct.", 
        "false", "", "true", "", "", "99", "",  "","", "Pagesize", "", "", "",
        // Password
        "Password", "Password", "String", "", "",
        "The password associated with the authenticating Sage Intacct user (set in the User property).",
        "true", "Authentication", "true", "PASSWORD", "6", "1", "AuthScheme=BasicReadOnly,Basic,OKTA,OneLogin", "", "", "Password", "RequiredBasic", "", "true",
        // PreferredDateFormats
        "PreferredDateFormats", "Preferred Date Formats", "String", "", "",
        "A semicolon separated string containing a list of DateTime formats which should be tried when parsing DateTime values.", 
        "false", "", "true", "", "", "", "", "", "", "PreferredDateFormats", "", "", "",
        // ProxyAuthScheme
        "ProxyAuthScheme", "Proxy Auth Scheme", "String", "BASIC", "BASIC,DIGEST,NONE,NEGOTIATE,NTLM",
        "Specifies the authentication method the provider uses when authenticating to the proxy server specified in the ProxyServer connection property.", 
        "false", "Proxy", "true", "", "4", "26", "",  "","", "ProxyAuthScheme", "", "", "",
        // ProxyAutoDetect
        "ProxyAutoDetect", "Proxy Auto Detect", "boolean", "True", "",
        "Specifies whether the provider checks your system proxy settings for existing proxy server configurations, rather than using a manually specified proxy server.", 
        "false", "Proxy", "true", "", "1", "26", "",  "","", "ProxyAutoDetect", "", "", "",
        // ProxyExceptions
        "ProxyExceptions", "Proxy Exceptions", "String", "", "",
        "Specifies a semicolon-separated list of destination hostnames or IPs that are exempt from connecting through the proxy server set in the ProxyServer connection property.", 
        "false", "Proxy", "true", "", "10", "26", "",  "","", "ProxyExceptions", "", "", "",
        // ProxyPassword
        "ProxyPassword", "Proxy Password", "String", "", "",
        "Specifies the password of the user specified in the ProxyUser connection property.", 
        "false", "Proxy", "true", "PASSWORD", "6", "26", "",  "","", "ProxyPassword", "", "", "",
        // ProxyPort
        "ProxyPort", "Proxy Port", "int", "80", "",
        "Identifies the TCP port on your specified proxy server that has been reserved for routing HTTP traffic to and from the client.", 
        "false", "Proxy", "true", "", "3", "26", "",  "","", "ProxyPort", "", "", "",
        // ProxyServer
        "ProxyServer", "Proxy Server", "String", "", "",
        "Identifies the hostname or IP address of the proxy server through which you want to route HTTP traffic.", 
        "false", "Proxy", "true", "", "2", "26", "",  "","", "ProxyServer", "", "", "",
        // ProxySSLType
        "ProxySSLType", "Proxy SSL Type", "String", "AUTO", "AUTO,ALWAYS,NEVER,TUNNEL",
        "Specifies the SSL type to use when connecting to the proxy server specified in the ProxyServer connection property.", 
        "false", "Proxy", "true", "", "7", "26", "",  "","", "ProxySSLType", "", "", "",
        // ProxyUser
        "ProxyUser", "Proxy User", "String", "", "",
        "Provides the username of a user account registered with the proxy server specified in the ProxyServer connection property.", 
        "false", "Proxy", "true", "", "5", "26", "",  "","", "ProxyUser", "", "", "",
        // PseudoColumns
        "PseudoColumns", "Pseudo Columns", "String", "", "",
        "Specifies the pseudocolumns to expose as table columns, expressed as a string in the format 'TableName=ColumnName;TableName=ColumnName'.", 
        "false", "", "true", "", "", "99", "",  "","", "PseudoColumns", "", "", "",
        // ReadByName
        "ReadByName", "Read By Name", "boolean", "false", "",
        "If True, the provider uses the ReadByName clause in its XML request to the Sage Intacct API. This allows the provider to query API endpoints that require this clause. Use this only when the UseLegacy connection property is set to True. It is rare for tables or views to require setting this property.", 
        "false", "", "true", "", "", "99", "",  "","", "ReadByName", "", "", "",
        // Readonly
        "Readonly", "Readonly", "boolean", "false", "",
        "Toggles read-only access to Sage Intacct from the provider.", 
        "false", "", "true", "", "", "99", "",  "","", "Readonly", "", "", "",
        // ReturnFormatAsXML
        "ReturnFormatAsXML", "Return Format As XML", "boolean", "true", "",
        "If set to True, the Sage Intacct API returns requested data in XML format. If False, the Sage Intacct API returns data in JSON format.", 
        "false", "", "true", "", "", "99", "",  "","", "ReturnFormatAsXML", "", "", "",
        // RowScanDepth
        "RowScanDepth", "Row Scan Depth", "int", "100", "",
        "The maximum number of rows to scan to look for the columns available in a table.", 
        "false", "", "true", "", "", "", "",  "","", "RowScanDepth", "", "", "",
        // SenderID
        "SenderID", "Sender ID", "String", "", "",
        "The sender ID that was assigned to you by Sage Intacct alongside your Web Services developer license.",
        "false", "Authentication", "true", "SENSITIVE", "7", "1", "", "","", "SenderID", "Advanced", "", "",
        // SenderPassword
        "SenderPassword", "Sender Password", "String", "", "",
        "The sender password that was assigned to you by Sage Intacct alongside your Web Services developer license.",
        "false", "Authentication", "true", "PASSWORD", "8", "1", "", "","", "SenderPassword", "Advanced", "", "",
        // SessionID
        "SessionID", "Session ID", "String", "", "",
        "The session ID of your current Sage Intacct login session. When the UseSessionId property is set to True, this session ID is used to authenticate the provider against Sage Intacct. To obtain a session ID, examine the URL of the webpage you are brought to upon logging in to Sage Intacct. Your session ID is the value found in the URL after 'sess=' and before '&.uid'.",
        "false", "Connection", "true", "SENSITIVE", "3", "2", "UseSessionId=True", "","", "SessionID", "", "", "",
        // ShowPrivateEntityData
        "ShowPrivateEntityData", "Show Private Entity Data", "boolean", "false", "",
        "When using newer elements of the Sage Intacct API by setting UseLegacy to False , setting this property to True will cause queries to return data from private entities owned by the top-level entity targeted by the query. Setting this to false will cause queries to only return data from the top-level entity.", 
        "false", "", "true", "", "", "99", "",  "","", "ShowPrivateEntityData", "Advanced", "", "",
        // SSLServerCert
        "SSLServerCert", "SSL Server Cert", "String", "", "",
        "Specifies the certificate to be accepted from the server when connecting using TLS/SSL.",
        "false", "SSL", "true", "SENSITIVE", "11", "20", "", "","MULTILINE", "SSLServerCert", "", "", "",
        // SSOLoginURL
        "SSOLoginURL", "SSO Login URL", "String", "", "",
        "The identity provider's login URL.", 
        "false", "SSO", "true", "", "8", "5", "AuthScheme=AzureAD,Okta,OneLogin", "",  "","SSOLoginURL", "RequiredBasic", "", "",
        // SSOProperties
        "SSOProperties", "SSO Properties", "String", "", "",
        "Additional properties required to connect to the identity provider, formatted as a semicolon-separated list.", 
        "false", "SSO", "true", "", "10", "5", "AuthScheme=ADFS,OKTA,OneLogin,PingFederate,AzureAD,CyberArk", "",  "","SSOProperties", "RequiredBasic", "e.g. SSOProperty1=value1;SSOProperty2=value2;", "",
        // Tables
        "Tables", "Tables", "String", "", "",
        "Optional setting that restricts the tables reported to a subset of all available tables. For example, Tables=TableA,TableB,TableC .", 
        "false", "Schema", "true", "", "3", "35", "",  "","", "Tables", "", "", "",
        // Timeout
        "Timeout", "Timeout", "int", "60", "",
        "Specifies the maximum time, in seconds, that the provider waits for a server response before throwing a timeout error.", 
        "false", "", "true", "", "", "99", "",  "","ASTERIABASIC", "Timeout", "", "", "",
        // URL
        "URL", "URL", "String", "https://api.intacct.com/ia/xml/xmlgw.phtml", "", 
        "The endpoint URL used by the provider to make API requests to Sage Intacct. If your endpoint URL differs from the default value, supply it here.", 
        "true", "Authentication", "true", "", "4", "1", "",  "","", "URL", "", "", "",
        // UseLegacy
        "UseLegacy", "Use Legacy", "boolean", "true", "", "When set to True, the provider uses the old API implementation. When set to False, the provider uses the new API implementation. The new API supports server-side filtering, ORDER BY clauses, as well as offset and aggregate functions including COUNT, AVG, MIN, MAX and SUM.",
        "true", "", "true", "", "4", "1", "", "","", "UseLegacy", "", "", "",
        // User
        "User", "User", "String", "", "", "The username of the authenticating Sage Intacct user account.", 
        "true", "Authentication", "true", "", "5", "1", "AuthScheme=BasicReadOnly,Basic,OKTA,OneLogin", "","", "User", "RequiredBasic", "", "true",
        // UserDefinedViews
        "UserDefinedViews", "User Defined Views", "String", "", "",
        "Specifies a filepath to a JSON configuration file that defines custom views. The provider automatically detects and uses the views specified in this file.", 
        "false", "", "true", "", "", "", "",  "","", "UserDefinedViews", "", "", "",
        // UseSessionID
        "UseSessionID", "Use Session ID", "boolean", "false", "",
        "When set to True, the provider uses a session ID (set in the SessionID connection property) to authenticate the provider against Sage Intacct.", 
        "false", "Connection", "true", "", "4", "2", "", "","", "UseSessionID", "", "", "",
        // Verbosity
        "Verbosity", "Verbosity", "String", "1", "",
        "Specifies the verbosity level of the log file, which controls the amount of detail logged. Supported values range from 1 to 5.", 
        "false", "Logging", "true", "", "5", "30", "",  "","", "Verbosity", "", "", "",
        // Views
        "Views", "Views", "String", "", "",
        "Optional setting that restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC .", 
        "false", "Schema", "true", "", "4", "35", "",  "","", "Views", "", "", "",
        // AutoCache
        "AutoCache", "Auto Cache", "boolean", "false", "", "",
        "false", "Caching", "false", "", "1", "40", "", "","", "AutoCache", "", "", "",
        // CacheConnection
        "CacheConnection", "Cache Connection", "String", "", "",
        "", 
        "false", "Caching", "false", "", "5", "40", "",  "","", "CacheConnection", "", "", "",
        // CacheLocation
        "CacheLocation", "Cache Location", "String", "", "",
        "", 
        "false", "Caching", "false", "", "10", "40", "",  "","FOLDERSELECTOR", "CacheLocation", "", "", "",
        // CacheMetadata
        "CacheMetadata", "Cache Metadata", "boolean", "false", "", "", "false", "Caching", "false", "", "20", "40", "", "","", "CacheMetadata", "", "", "",
        // CacheTolerance
        "CacheTolerance", "Cache Tolerance", "int", "600", "", "", "false", "Caching", "false", "", "15", "40", "", "","", "CacheTolerance", "", "", "",
        // Logfile
        "Logfile", "Logfile", "String", "", "",
        "", 
        "false", "Logging", "false", "", "1", "30", "", "","FILESELECTOR", "Logfile", "", "", "",
        // OAuthAccessToken
        "OAuthAccessToken", "OAuth Access Token", "String", "", "", "", "false", "OAuth", "false", "SENSITIVE", "5", "10", "InitiateOAuth=REFRESH,OFF", "true", "OAUTHREQ UNREQUIREDJITTERBIT", "OAuthAccessToken", "", "", "false",
        // OAuthClientId
        "OAuthClientId", "OAuth Client Id", "String", "", "",
        "",
        "false", "OAuth", "false", "", "3", "10", "AuthScheme=AzureAD,OneLogin", "","OAUTHFIELD UNREQUIREDJITTERBIT", "OAuthClientId", "RequiredBasic", "", "false",
        // OAuthClientSecret
        "OAuthClientSecret", "OAuth Client Secret", "String", "", "",
        "",
        "false", "OAuth", "false", "SENSITIVE", "4", "10", "AuthScheme=AzureAD,OneLogin", "","OAUTHFIELD UNREQUIREDJITTERBIT", "OAuthClientSecret", "RequiredBasic", "", "false",
        // OAuthExpiresIn
        "OAuthExpiresIn", "OAuth Expires In", "String", "", "", "", "false", "OAuth", "false", "", "37", "10", "AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,AzureServicePrincipalCert", "true","UNREQUIREDJITTERBIT", "OAuthExpiresIn", "", "", "false",
        // OAuthTokenTimestamp
        "OAuthTokenTimestamp", "OAuth Token Timestamp", "String", "","",
        "",  "false", "OAuth", "false", "", "40", "10",
         "AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,AzureServicePrincipalCert", "true","UNREQUIREDJITTERBIT", "OAuthTokenTimestamp", "", "", "",      
        // OAuthVerifier
        "OAuthVerifier", "OAuth Verifier", "String", "", "", "", "false", "OAuth", "false", "SENSITIVE", "30", "10", "AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,AzureServicePrincipalCert", "", "", "OAuthVerifier", "", "", "false",
        // Offline
        "Offline", "Offline", "boolean", "false", "", "", "false", "Caching", "false", "", "16", "40", "", "", "", "Offline", "", "", "",
        // RTK
        "RTK", "RTK", "String", "", "", "", "false", "", "false", "", "", "99", "", "", "", "RTK", "", "", "",
        // AllowNormalizeBitAsBool
        "AllowNormalizeBitAsBool","Allow Normalize Bit As Bool","boolean","false","","","false", "", "false", "","","","","","","AllowNormalizeBitAsBool", "", "", "",
        // AllowReadOnlyColumnsInUpdate
        "AllowReadOnlyColumnsInUpdate","Allow Read Only Columns In Update","boolean","false","","","false", "", "false", "","","","","","","AllowReadOnlyColumnsInUpdate", "", "", "",
        // AppendZeroSuffixToDecimal
        "AppendZeroSuffixToDecimal","Append Zero Suffix To Decimal","boolean","True","","","false", "", "false", "","","","","","","AppendZeroSuffixToDecimal", "", "", "",
        // BooleanAsBit
        "BooleanAsBit","Boolean As Bit","boolean","True","","","false", "", "false", "","","","","","","BooleanAsBit", "", "", "",
        // BooleanColumnSize
        "BooleanColumnSize","Boolean Column Size","String","","","","false", "", "false", "","","","","","","BooleanColumnSize", "", "", "",
        // CacheCommandTimeout
        "CacheCommandTimeout","Cache Command Timeout","String","300","","","false", "Caching", "false", "","50","40","","","","CacheCommandTimeout", "", "", "",
        // CacheDbHasPoolingEnabled
        "CacheDbHasPoolingEnabled","Cache Db Has Pooling Enabled","boolean","false","","","false", "", "false", "","","","","","","CacheDbHasPoolingEnabled", "", "", "",
        // CacheOptions
        "CacheOptions","Cache Options","String","","","","false", "Caching", "false", "","53","40","","","","CacheOptions", "", "", "",
        // CacheSchema
        "CacheSchema","Cache Schema","String","","","","false", "Caching", "false", "","25","40","","","","CacheSchema", "", "", "",
        // CacheStatusConnection
        "CacheStatusConnection","Cache Status Connection","String","","","","false", "Caching", "false", "","54","40","","","","CacheStatusConnection", "", "", "",
        // CacheStatusProvider
        "CacheStatusProvider","Cache Status Provider","String","","","","false", "Caching", "false", "","55","40","","","","CacheStatusProvider", "", "", "",
        // CacheTransactionSize
        "CacheTransactionSize","Cache Transaction Size","String","","","","false", "Caching", "false", "","56","40","","","","CacheTransactionSize", "", "", "",
        // Charset
        "Charset","Charset","String","","","","false", "", "false", "","","","","","","Charset", "", "", "",
        // CheckPromptMode
        "CheckPromptMode","Check Prompt Mode","boolean","True","","","false", "", "false", "","","","","","","CheckPromptMode", "", "", "",
        // Class
        "Class","Class","String","","","","false", "", "false", "","","","","","","Class", "", "", "",
        // ClientCulture
        "ClientCulture","Client Culture","String","","","","false", "", "false", "","","","","","","ClientCulture", "", "", "",
        // ConnectTimeout
        "ConnectTimeout","Connect Timeout","String","","","","false", "", "false", "","","","","","","ConnectTimeout", "", "", "",
        // ContentBidiFormatStr
        "ContentBidiFormatStr","Content Bidi Format Str","String","","","","false", "", "false", "","","","","","","ContentBidiFormatStr", "", "", "",
        // ConvertDatetimeToGMT
        "ConvertDatetimeToGMT","Convert Datetime To GMT","boolean","","","","false", "", "false", "","","","","","","ConvertDatetimeToGMT", "", "", "",
        // Culture
        "Culture","Culture","String","","","","false", "", "false", "","","","","","","Culture", "", "", "",
        // CustomizedDefaultCatalogName
        "CustomizedDefaultCatalogName","Customized Default Catalog Name","String","","","","false", "", "false", "","","","","","","CustomizedDefaultCatalogName", "", "", "",
        // CustomizedDefaultSchemaName
        "CustomizedDefaultSchemaName","Customized Default Schema Name","String","","","","false", "", "false", "","","","","","","CustomizedDefaultSchemaName", "", "", "",
        // CustomizedLog
        "CustomizedLog","Customized Log","String","","","","false", "", "false", "","","","","","","CustomizedLog", "", "", "",
        // Database
        "Database","Database","String","","","","false", "", "false", "","","","","","","Database", "", "", "",
        // DateStringFormat
        "DateStringFormat","Date String Format","String","","","","false", "", "false", "","","","","","","DateStringFormat", "", "", "",
        // DateTimeStringFormat
        "DateTimeStringFormat","Date Time String Format","String","","","","false", "", "false", "","","","","","","DateTimeStringFormat", "", "", "",
        // DbTable
        "DbTable","Db Table","String","","","","false", "Spark", "false", "","1","51","","","","DbTable", "", "", "",
        // DecimalRoundingMode
        "DecimalRoundingMode","Decimal Rounding Mode","String","HalfEven","HalfEven,HalfUp","","false", "", "false", "","","","","","","DecimalRoundingMode", "", "", "", 
        // DefaultBinarySize
        "DefaultBinarySize","Default Binary Size","String","","","","false", "", "false", "","","","","","","DefaultBinarySize", "", "", "",
        // DefaultColumnSize
        "DefaultColumnSize","Default Column Size","String","","","","false", "", "false", "","","","","","","DefaultColumnSize", "", "", "",
        // DefaultDecimalPrecision
        "DefaultDecimalPrecision","Default Decimal Precision","String","","","","false", "", "false", "","","","","","","DefaultDecimalPrecision", "", "", "",
        // DefaultDecimalScale
        "DefaultDecimalScale","Default Decimal Scale","String","","","","false", "", "false", "","","","","","","DefaultDecimalScale", "", "", "",
        // DefaultLongVarcharColumnSize
        "DefaultLongVarcharColumnSize","Default Long Varchar Column Size","String","","","","false", "", "false", "","","","","","","DefaultLongVarcharColumnSize", "", "", "",
        // DefaultTimestampScale
        "DefaultTimestampScale","Default Timestamp Scale","String","","","","false", "", "false", "","","","","","","DefaultTimestampScale", "", "", "",
        // DisableTelemetry
        "DisableTelemetry","Disable Telemetry","String","","","","false", "", "false", "","","","","","","DisableTelemetry", "", "", "",
        // Driver
        "Driver","Driver","String","","","","false", "", "false", "","","","","","","Driver", "", "", "",
        // DriverConfigOnly
        "DriverConfigOnly","Driver Config Only","String","","","","false", "", "false", "","","","","","","DriverConfigOnly", "", "", "",
        // EmptyDateValue
        "EmptyDateValue","Empty Date Value","String","","","","false", "", "false", "","","","","","","EmptyDateValue", "", "", "",
        // EnabledScriptTypes    
        "EnabledScriptTypes","Enabled Script Types","String","","","","false", "", "false", "","","99","","","","EnabledScriptTypes", "", "", "",
        // EnableExecSpSchemaOnlyQuery
        "EnableExecSpSchemaOnlyQuery","Enable Exec Sp Schema Only Query","boolean","false","","","false", "", "false", "","","","","","","EnableExecSpSchemaOnlyQuery", "", "", "",
        // EnableLooseCriteriaEvaluation
        "EnableLooseCriteriaEvaluation","Enable Loose Criteria Evaluation","boolean","false","","","false", "", "false", "","","","","","","EnableLooseCriteriaEvaluation", "", "", "",
        // EnableMultipeSyncs
        "EnableMultipeSyncs","Enable Multipe Syncs","boolean","false","","","false", "", "false", "","","","","","","EnableMultipeSyncs", "", "", "",
        // EnablePowerBICriteriaModifier
        "EnablePowerBICriteriaModifier","Enable Power BI Criteria Modifier","boolean","false","","","false", "", "false", "","","","","","","EnablePowerBICriteriaModifier", "", "", "",
        // EncAlgo
        "EncAlgo","Enc Algo","String","","","","false", "", "false", "","","","","","","EncAlgo", "", "", "",
        // EncIV
        "EncIV","Enc IV","String","","","","false", "", "false", "","","","","","","EncIV", "", "", "",
        // EncKey
        "EncKey","Enc Key","String","","","","false", "", "false", "","","","","","","EncKey", "", "", "",
        // EncKeyLen
        "EncKeyLen","Enc Key Len","String","","","","false", "", "false", "","","","","","","EncKeyLen", "", "", "",
        // ExcludeEmbeddedSchemas
        "ExcludeEmbeddedSchemas","Exclude Embedded Schemas","boolean","False","","","false", "", "false", "","","","","","","ExcludeEmbeddedSchemas", "", "", "",
        // ExecuteStoredProcForSchema
        "ExecuteStoredProcForSchema","Execute Stored Proc For Schema","boolean","True","","","false", "", "false", "","","","","","","ExecuteStoredProcForSchema", "", "", "",
        // FetchSize
        "FetchSize","Fetch Size","int","","","","false", "Spark", "false", "","3","51","","","","FetchSize", "", "", "",
        // HideConnectionStringInLog
        "HideConnectionStringInLog","Hide Connection String In Log","boolean","false","","","false", "", "false", "","","","","","","HideConnectionStringInLog", "", "", "",
        // HideCustomerDataInExceptions
        "HideCustomerDataInExceptions","Hide Customer Data In Exceptions","boolean","false","","","false", "", "false", "","","","","","","HideCustomerDataInExceptions", "", "", "",
        // HideProperties
        "HideProperties","Hide Properties","String","","","","false", "", "false", "","","99","","","","HideProperties", "", "", "",
        // IdentifierQuoteString
        "IdentifierQuoteString","Identifier Quote String","String","","","","false", "", "false", "","","","","","","IdentifierQuoteString", "", "", "",
        // IgnoreTypeErrors
        "IgnoreTypeErrors","Ignore Type Errors","String","","","","false", "", "false", "","","","","","","IgnoreTypeErrors", "", "", "",
        // IgnoreTypes
        "IgnoreTypes","Ignore Types","String","","","","false", "", "false", "","","","","","","IgnoreTypes", "", "", "",
        // IncludeSpResultColumns
        "IncludeSpResultColumns","Include Sp Result Columns","boolean","false","","","false", "", "false", "","","","","","","IncludeSpResultColumns", "", "", "",
        // IncludeSynonyms
        "IncludeSynonyms","Include Synonyms","String","","","","false", "", "false", "","","","","","","IncludeSynonyms", "", "", "",
        // InvariantDecimalString
        "InvariantDecimalString","Invariant Decimal String","boolean","False","","","false", "", "false", "","","","","","","InvariantDecimalString", "", "", "",
        // Jar
        "Jar","Jar","String","","","","false", "", "false", "","","","","","","Jar", "", "", "",
        // JavaTrustStorePassword
        "JavaTrustStorePassword","Java Trust Store Password","String","","","","false", "", "false", "","","","","","","JavaTrustStorePassword", "", "", "",
        // JavaTrustStorePath
        "JavaTrustStorePath","Java Trust Store Path","String","","","","false", "", "false", "","","","","","","JavaTrustStorePath", "", "", "",
        // JavaTrustStoreProvider
        "JavaTrustStoreProvider","Java Trust Store Provider","String","","","","false", "", "false", "","","","","","","JavaTrustStoreProvider", "", "", "",
        // JavaTrustStoreType
        "JavaTrustStoreType","Java Trust Store Type","String","","","","false", "", "false", "","","","","","","JavaTrustStoreType", "", "", "",
        // JdbcDriverClassName
        "JdbcDriverClassName","Jdbc Driver Class Name","String","","","","false", "", "false", "","","","","","","JdbcDriverClassName", "", "", "",
        // JdbcURL
        "JdbcURL","Jdbc URL","String","","","","false", "", "false", "","","","","","","JdbcURL", "", "", "",
        // LogPrefix
        "LogPrefix","Log Prefix","String","","","","false", "Logging", "false", "","20","30","","","","LogPrefix", "", "", "",
        // MaxBinarySize
        "MaxBinarySize","Max Binary Size","String","","","","false", "", "false", "","","","","","","MaxBinarySize", "", "", "",
        // MaxKeyColumnSize
        "MaxKeyColumnSize","Max Key Column Size","String","","","","false", "", "false", "","","","","","","MaxKeyColumnSize", "", "", "",
        // MaxPrecision
        "MaxPrecision","Max Precision","String","","","","false", "", "false", "","","","","","","MaxPrecision", "", "", "",
        // MaxThreads
        "MaxThreads","Max Threads","String","5","","","false", "", "false", "","","","","","","MaxThreads", "", "", "",
        // MetadataBidiFormatStr
        "MetadataBidiFormatStr","Metadata Bidi Format Str","String","","","","false", "", "false", "","","","","","","MetadataBidiFormatStr", "", "", "",
        // MetadataSources
        "MetadataSources","Metadata Sources","String","ALL","ALL,User","","false", "", "false", "","","","","","","MetadataSources", "", "", "",
        // MinimumDateTime
        "MinimumDateTime","Minimum Date Time","boolean","","","","false", "", "false", "","","","","","","MinimumDateTime", "", "", "",
        // OAuthEncryptKey
        "OAuthEncryptKey","OAuth Encrypt Key","String","","","","false", "OAuth", "false", "SENSITIVE","60","10","","","","OAuthEncryptKey", "", "", "",
        // OAuthGrantType
        "OAuthGrantType","OAuth Grant Type","String","CODE","CODE,CLIENT,PASSWORD,IMPLICIT,SAML_1","","false", "OAuth", "false", "","20","10","AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,AzureServicePrincipalCert","","","OAuthGrantType", "", "", "",
        // OAuthRefreshContext
        "OAuthRefreshContext","OAuth Refresh Context","String","","","","false", "OAuth", "false", "","","","","true","","OAuthRefreshContext", "", "", "",
        // OdaDriverClass
        "OdaDriverClass","Oda Driver Class","String","","","","false", "", "false", "","","","","","","OdaDriverClass", "", "", "",
        // OdaJndiName
        "OdaJndiName","Oda Jndi Name","String","","","","false", "", "false", "","","","","","","OdaJndiName", "", "", "",
        // OdaPassword
        "OdaPassword","Oda Password","String","","","","false", "", "false", "PASSWORD","","","","","","OdaPassword", "", "", "",
        // OdaPropertyConfigId
        "OdaPropertyConfigId","Oda Property Config Id","String","","","","false", "", "false", "","","","","","","OdaPropertyConfigId", "", "", "",
        // OdaURL
        "OdaURL","Oda URL","String","","","","false", "", "false", "","","","","","","OdaURL", "", "", "",
        // OdaUser
        "OdaUser","Oda User","String","","","","false", "", "false", "","","","","","","OdaUser", "", "", "",
        // OEMKey
        "OEMKey","OEM Key","String","","","","false", "", "false", "SENSITIVE","","","","","","OEMKey", "", "", "",
        // PLI
        "PLI","PLI","String","","","","false", "", "false", "SENSITIVE","","","","","","PLI", "", "", "",
        // PreferredTimeFormats
        "PreferredTimeFormats","Preferred Time Formats","String","","","","false", "", "false", "","","","","","","PreferredTimeFormats", "", "", "",
        // PreloadDataLocation
        "PreloadDataLocation","Preload Data Location","String","","","","false", "", "false", "","","","","","FILESELECTOR","PreloadDataLocation", "", "", "",
        // Prompt
        "Prompt","Prompt","String","","","","false", "", "false", "","","","","","","Prompt", "", "", "",
        // ProviderPermissions
        "ProviderPermissions","Provider Permissions","String","All","","","false", "", "false", "","","","","","","ProviderPermissions", "", "", "",
        // PWD
        "PWD","PWD","String","","","","false", "", "false", "PASSWORD","","","","","","PWD", "", "", "",
        // Query
        "Query","Query","String","","","","false", "Spark", "false", "","2","51","","","","Query", "", "", "",
        // QueryCache
        "QueryCache","Query Cache","String","","","","false", "Caching", "false", "","57","40","","","","QueryCache", "", "", "",
        // QueryEngineMode
        "QueryEngineMode","Query Engine Mode","String","CaseInsensitive","CaseInsensitive,CaseSensitive","","false", "", "false", "","","","","","","QueryEngineMode", "", "", "",
        // RefreshMetadataOnSchemaDiscovery
        "RefreshMetadataOnSchemaDiscovery","Refresh Metadata On Schema Discovery","boolean","False","","","false", "", "false", "","","","","","","RefreshMetadataOnSchemaDiscovery", "", "", "",
        // RemarksReporting
        "RemarksReporting","Remarks Reporting","String","","","","false", "", "false", "","","","","","","RemarksReporting", "", "", "",
        // ReplaceInvalidDatesWithNull
        "ReplaceInvalidDatesWithNull","Replace Invalid Dates With Null","boolean","false","","","false", "", "false", "","","","","","","ReplaceInvalidDatesWithNull", "", "", "",
        // ReplaceInvalidTypesWithNull
        "ReplaceInvalidTypesWithNull","Replace Invalid Types With Null","boolean","false","","","false", "", "false", "","","","","","","ReplaceInvalidTypesWithNull", "", "", "",
        // ReplaceInvalidValuesWithNull
        "ReplaceInvalidValuesWithNull","Replace Invalid Values With Null","boolean","false","","","false", "", "false", "","","","","","","ReplaceInvalidValuesWithNull", "", "", "",
        // ReplicateIgnoreDeletedErrors
        "ReplicateIgnoreDeletedErrors","Replicate Ignore Deleted Errors","boolean","false","","","false", "Caching", "false", "","58","40","","","","ReplicateIgnoreDeletedErrors", "", "", "",
        // ReplicateInterval
        "ReplicateInterval","Replicate Interval","String","","","","false", "Caching", "false", "","59","40","","","","ReplicateInterval", "", "", "",
        // ReplicateStartDate
        "ReplicateStartDate","Replicate Start Date","String","","","","false", "Caching", "false", "","60","40","","","","ReplicateStartDate", "", "", "",
        // ReportMetadataExceptions
        "ReportMetadataExceptions","Report Metadata Exceptions","String","None","None,Fatal,All","","false", "", "false", "","","","","","","ReportMetadataExceptions", "", "", "",
        // ReturnCatalog
        "ReturnCatalog","Return Catalog","boolean","","","","false", "", "false", "","","","","","","ReturnCatalog", "", "", "",
        // ReturnSchema
        "ReturnSchema","Return Schema","boolean","","","","false", "", "false", "","","","","","","ReturnSchema", "", "", "",
        // ReturnViewsAsTables
        "ReturnViewsAsTables","Return Views As Tables","String","","","","false", "", "false", "","","","","","","ReturnViewsAsTables", "", "", "",
        // SchemaCacheDuration
        "SchemaCacheDuration","Schema Cache Duration","String","3600","","","false", "", "false", "","","","","","","SchemaCacheDuration", "", "", "",
        // Scope
        "Scope","Scope","String","","","","false", "OAuth", "false", "","16","10","AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,AzureServicePrincipalCert","","","Scope", "", "", "",
        // SelectMethod
        "SelectMethod","Select Method","String","","","","false", "", "false", "","","","","","","SelectMethod", "", "", "",
        // Serialization.Format
        "Serialization.Format","Serialization.Format","String","","","","false", "Spark", "false", "","4","51","","","","Serialization.Format", "", "", "",
        // SetBigStringTryClob
        "SetBigStringTryClob","Set Big String Try Clob","boolean","","","","false", "", "false", "","","","","","","SetBigStringTryClob", "", "", "",
        // SQLDBMSName
        "SQLDBMSName","SQLDBMS Name","String","","","","false", "", "false", "","","","","","","SQLDBMSName", "", "", "",
        // SSLCert
        "SSLCert","SSL Cert","String","","","","false", "", "false", "SENSITIVE","","","","","MULTILINE","SSLCert", "", "", "",
        // SSOPassword
        "SSOPassword","SSO Password","String","","","","false", "SSO", "false", "PASSWORD","100","5","","","","SSOPassword", "", "", "",
        // SSOProvider
        "SSOProvider","SSO Provider","String","OKTA","OKTA,OneLogin,ADFS","","false", "SSO", "false", "","101","5","","","","SSOProvider", "", "", "",
        // SSOUser
        "SSOUser","SSO User","String","","","","false", "SSO", "false", "","99","5","","","","SSOUser", "", "", "",
        // SupportAccessLinkedMode
        "SupportAccessLinkedMode","Support Access Linked Mode","boolean","True","","","false", "", "false", "","","","","","","SupportAccessLinkedMode", "", "", "",
        // SupportEnhancedSQL
        "SupportEnhancedSQL","Support Enhanced SQL","boolean","true","","","false", "", "false", "","","99","","","","SupportEnhancedSQL", "", "", "",
        // SupportNativeDataType
        "SupportNativeDataType","Support Native Data Type","boolean","False","","","false", "", "false", "","","","","","","SupportNativeDataType", "", "", "",
        // SupportsCatalogsInTableDefinitions
        "SupportsCatalogsInTableDefinitions","Supports Catalogs In Table Definitions","boolean","False","","","false", "", "false", "","","","","","","SupportsCatalogsInTableDefinitions", "", "", "",
        // SupportsSchemasInTableDefinitions
        "SupportsSchemasInTableDefinitions","Supports Schemas In Table Definitions","boolean","False","","","false", "", "false", "","","","","","","SupportsSchemasInTableDefinitions", "", "", "",
        // TestPooledConnection
        "TestPooledConnection","Test Pooled Connection","boolean","false","","","false", "", "false", "","","99","","","","TestPooledConnection", "", "", "",
        // ThrowsKeyNotFound
        "ThrowsKeyNotFound","Throws Key Not Found","boolean","false","","","false", "", "false", "","","","","","","ThrowsKeyNotFound", "", "", "",
        // TimeStringFormat
        "TimeStringFormat","Time String Format","String","","","","false", "", "false", "","","","","","","TimeStringFormat", "", "", "",
        // TokenStoreContext
        "TokenStoreContext","Token Store Context","String","","","","false", "OAuth", "false", "","","","","","","TokenStoreContext", "", "", "",
        // TransactionAsBatch
        "TransactionAsBatch","Transaction As Batch","boolean","false","","","false", "", "false", "","","","","","","TransactionAsBatch", "", "", "",
        // TreatViewsAsTables
        "TreatViewsAsTables","Treat Views As Tables","boolean","False","","","false", "", "false", "","","99","","","","TreatViewsAsTables", "", "", "",
        // UID
        "UID","UID","String","","","","false", "", "false", "","","","","","","UID", "", "", "",
        // UseCacheInAccessLinkedMode
        "UseCacheInAccessLinkedMode","Use Cache In Access Linked Mode","String","","","","false", "", "false", "","","","","","","UseCacheInAccessLinkedMode", "", "", "",
        // UseColumnLabelAsColumnName
        "UseColumnLabelAsColumnName","Use Column Label As Column Name","boolean","false","","","false", "", "false", "","","","","","","UseColumnLabelAsColumnName", "", "", "",
        // UseInternalSecurityAPI
        "UseInternalSecurityAPI","Use Internal Security API","boolean","","","","false", "", "false", "","","","","","","UseInternalSecurityAPI", "", "", "",
        // UsePlatformSSLValidator
        "UsePlatformSSLValidator","Use Platform SSL Validator","boolean","","","","false", "", "false", "","","","","","","UsePlatformSSLValidator", "", "", "",
        // UserAgent
        "UserAgent","User Agent","String","","","","false", "", "false", "","","","","","","UserAgent", "", "", "",
        // Username
        "Username","Username","String","","","","false", "", "false", "","","","","","","Username", "", "", "",
        // UserViewsSchemaName
        "UserViewsSchemaName","User Views Schema Name","String","","","","false", "", "false", "","","","","","","UserViewsSchemaName", "", "", "",
        // UseSSO
        "UseSSO","Use SSO","boolean","false","","","false", "SSO", "false", "","102","5","","","","UseSSO", "", "", "",
        // ValidateStoredProcedureParameters
        "ValidateStoredProcedureParameters","Validate Stored Procedure Parameters","boolean","True","","","false", "", "false", "","","","","","","ValidateStoredProcedureParameters", "", "", "",
        // WebServerTimeout
        "WebServerTimeout","Web Server Timeout","int","120","","","false", "OAuth", "false", "","","","","","","WebServerTimeout", "", "", ""
      };
      // Returns the array that was just cached, so the first call and all later calls share one
      // object. Fields are found by offset: entry k starts at index 19*k, so FirewallPort, the
      // eighth entry (k = 7), starts at 133, with type "int" at 135 and default "0" at 136. The
      // twelfth slot tracks the group label (Authentication 1, Connection 2, SSO 5, OAuth 10, SSL
      // 20, Firewall 25, Proxy 26, Logging 30, Schema 35, Caching 40, Spark 51). In the Firewall
      // group, the eleventh slot runs 1 to 5 across FirewallType, FirewallServer, FirewallPort,
      // FirewallUser and FirewallPassword.
      return properties;
   }
}
