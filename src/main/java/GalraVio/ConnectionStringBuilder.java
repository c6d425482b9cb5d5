/*
 * Turns a user connection string into a full one by merging it over a table of default property
 * values, then writing each non-empty result back as key=value pairs joined by ';'. Defaults and
 * parsed keys share one Hashtable under lower-cased names, so a user key overrides its default
 * whatever its case. The output carries lower-cased keys. Its pair order is whatever the Hashtable
 * enumeration yields, not the order given or declared.
 */
package GalraVio;

import java.util.Enumeration;
import java.util.Hashtable;

public class ConnectionStringBuilder {
  /**
   * Parser exceptions pass straight through; nothing here catches them. Example: input
   * "Timeout=30;MaxRows=5" gives a string holding timeout=30 and maxrows=5 in place of the
   * defaults 60 and -1, plus every other non-empty default, while entries such as pagesize whose
   * default is empty are left out.
   */
  public static String buildConnectionString(String connectionString) throws Exception {
    StringBuilder connectionBuilder = new StringBuilder();
    // Keys are stored lower-cased so that the user entries, also lower-cased, replace them rather
    // than sit beside them. A default of "" reserves the name but is never written unless the user
    // supplies a value.
    Hashtable<String, String> defaults = new Hashtable<String, String>();
    defaults.put("AuthScheme".toLowerCase(), "Basic");
    defaults.put("AutoCache".toLowerCase(), "false");
    defaults.put("BatchSize".toLowerCase(), "0");
    defaults.put("BrowsableSchemas".toLowerCase(), "");
    defaults.put("CacheConnection".toLowerCase(), "");
    defaults.put("CacheDriver".toLowerCase(), "");
    defaults.put("CacheLocation".toLowerCase(), "%APPDATA%\\ExampleVendor\\SageIntacct Data Provider");
    defaults.put("CacheMetadata".toLowerCase(), "false");
    defaults.put("CacheTolerance".toLowerCase(), "600");
    defaults.put("ClientID".toLowerCase(), "");
    defaults.put("CompanyID".toLowerCase(), "");
    defaults.put("ConnectionLifeTime".toLowerCase(), "0");
    defaults.put("ConnectOnOpen".toLowerCase(), "false");
    defaults.put("DocParId".toLowerCase(), "");
    defaults.put("EnableSubscriptions".toLowerCase(), "");
    defaults.put("FirewallPassword".toLowerCase(), "");
    defaults.put("FirewallPort".toLowerCase(), "0");
    defaults.put("FirewallServer".toLowerCase(), "");
    defaults.put("FirewallType".toLowerCase(), "NONE");
    defaults.put("FirewallUser".toLowerCase(), "");
    defaults.put("IncludeDetailAggregate".toLowerCase(), "false");
    defaults.put("IncludeGLEntries".toLowerCase(), "true");
    defaults.put("IncludeItemDetails".toLowerCase(), "false");
    defaults.put("IncludeRelatedAttributes".toLowerCase(), "PrimaryKeys");
    defaults.put("InitiateOAuth".toLowerCase(), "OFF");
    defaults.put("Location".toLowerCase(), "%APPDATA%\\ExampleVendor\\SageIntacct Data Provider\\Schema");
    defaults.put("LocationsId".toLowerCase(), "");
    defaults.put("Logfile".toLowerCase(), "");
    defaults.put("LogModules".toLowerCase(), "");
    defaults.put("MaxLogFileCount".toLowerCase(), "-1");
    defaults.put("MaxLogFileSize".toLowerCase(), "100MB");
    defaults.put("MaxRows".toLowerCase(), "-1");
    defaults.put("MinimumColumnSize".toLowerCase(), "-1");
    defaults.put("OAuthAccessToken".toLowerCase(), "");
    defaults.put("OAuthClientId".toLowerCase(), "");
    defaults.put("OAuthClientSecret".toLowerCase(), "");
    defaults.put("OAuthExpiresIn".toLowerCase(), "");
    defaults.put("OAuthSettingsLocation".toLowerCase(), "%APPDATA%\\ExampleVendor\\SageIntacct Data Provider\\OAuthSettings.txt");
    defaults.put("OAuthTokenTimestamp".toLowerCase(), "");
    defaults.put("OAuthVerifier".toLowerCase(), "");
    defaults.put("Offline".toLowerCase(), "false");
    defaults.put("Other".toLowerCase(), "");
    defaults.put("Pagesize".toLowerCase(), "");
    defaults.put("Password".toLowerCase(), "");
    defaults.put("PoolIdleTimeout".toLowerCase(), "60");
    defaults.put("PoolMaxSize".toLowerCase(), "100");
    defaults.put("PoolMinSize".toLowerCase(), "1");
    defaults.put("PoolWaitTime".toLowerCase(), "60");
    defaults.put("PreferredDateFormats".toLowerCase(), "");
    defaults.put("ProxyAuthScheme".toLowerCase(), "BASIC");
    defaults.put("ProxyAutoDetect".toLowerCase(), "False");
    defaults.put("ProxyExceptions".toLowerCase(), "");
    defaults.put("ProxyPassword".toLowerCase(), "");
    defaults.put("ProxyPort".toLowerCase(), "80");
    defaults.put("ProxyServer".toLowerCase(), "");
    defaults.put("ProxySSLType".toLowerCase(), "AUTO");
    defaults.put("ProxyUser".toLowerCase(), "");
    defaults.put("PseudoColumns".toLowerCase(), "");
    defaults.put("ReadByName".toLowerCase(), "false");
    defaults.put("Readonly".toLowerCase(), "false");
    defaults.put("ReturnFormatAsXML".toLowerCase(), "true");
    defaults.put("RowScanDepth".toLowerCase(), "100");
    defaults.put("RTK".toLowerCase(), "");
    defaults.put("SenderID".toLowerCase(), "");
    defaults.put("SenderPassword".toLowerCase(), "");
    defaults.put("SessionID".toLowerCase(), "");
    defaults.put("ShowPrivateEntityData".toLowerCase(), "false");
    defaults.put("SSLServerCert".toLowerCase(), "");
    defaults.put("SSOLoginURL".toLowerCase(), "");
    defaults.put("SSOProperties".toLowerCase(), "");
    defaults.put("Tables".toLowerCase(), "");
    defaults.put("Timeout".toLowerCase(), "60");
    defaults.put("URL".toLowerCase(), "https://api.intacct.com/ia/xml/xmlgw.phtml");
    defaults.put("UseConnectionPooling".toLowerCase(), "False");
    defaults.put("UseLegacy".toLowerCase(), "true");
    defaults.put("User".toLowerCase(), "");
    defaults.put("UserDefinedViews".toLowerCase(), "");
    defaults.put("UseSessionID".toLowerCase(), "false");
    defaults.put("Verbosity".toLowerCase(), "1");
    defaults.put("Views".toLowerCase(), "");

    // Parsed keys overwrite defaults in place, and a user key absent from the defaults is still
    // added and written out.
    Hashtable<String, String> parsed = ConfigParser.readByName(connectionString);
    Enumeration<String> parsedKeys = parsed.keys();
    while(parsedKeys.hasMoreElements()) {
      String key = parsedKeys.nextElement();
      String val = parsed.get(key);
      // Lower-casing here matches the default keys, so "TIMEOUT=30" replaces the entry timeout=60.
      // An empty user value overwrites the default too, so that property then vanishes from the
      // output.
      defaults.put(key.toLowerCase(), val);
    }

    Enumeration<String> defaultKeys = defaults.keys();
    while(defaultKeys.hasMoreElements()) {
      String key = defaultKeys.nextElement();
      String val = defaults.get(key);
      // Empty values are dropped entirely, so the output never holds a bare key= pair.
      if(null == val || 0 == val.length()) {
        continue;
      }

      // The separator goes before every pair but the first, so there is no leading or trailing
      // ';'.
      if(connectionBuilder.length() > 0) {
        connectionBuilder.append(";");
      }
      // Keys come out lower-cased; a value holding ';' or a quote, or starting with a quote or
      // space, is written in double quotes (a quote inside doubled) so that it reads back whole.
      if(val.indexOf(';') >= 0 || val.indexOf('"') >= 0 || val.startsWith("'") || val.startsWith(" ")) {
        // Example: a"b becomes "a""b" and x;y becomes "x;y".
        val = "\"" + val.replace("\"", "\"\"") + "\"";
      }
      connectionBuilder.append(key).append("=").append(val);
    }

    return connectionBuilder.toString();
  }

}
