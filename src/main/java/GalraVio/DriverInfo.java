/*
 * Static description of a JDBC driver: its identity strings, its URL prefix, lists of
 * connection-property names grouped by kind, its supported operations and operators, and a
 * case-insensitive info lookup. Every member is static, so callers read fields or call getters
 * directly without an instance. The operation names and the operator list are built on first
 * request and cached in private fields. getInfoValue answers fixed strings for most keys and hands
 * a few (node id, license text, serial number) to other classes.
 */
package GalraVio;

import java.util.ArrayList;
import java.util.List;

public class DriverInfo {

	
	/**
	 * Step between entries in keys: indexOfKey compares only slots 0, 5, 10 and so on, so keys is
	 * read as groups of five with the key first.
	 */
	private static int stride = 5;
	public static int schemaVersion = 1;
	public static int maxRetries = 4;
	public static String[] keys = new String[] {
	};
	public static String buildNumber = "9539";
	public static String driverPackage = "cdata.jdbc.sageintacct";
	public static String productCode = "CTRMV";
	public static String dataSourceName = "Sage Intacct";
	public static String urlPrefix = "jdbc:sageintacct:";
	public static String helpUrl = "https://cdn.acme.example/help/CTM/jdbc/default.htm";
	public static String vendorName = "Acme Corp.";
	public static String vendorUrl = "www.acme.example";
	public static String copyrightNotice = "All rights reserved.";
	public static Boolean trial = false;
	public static String jarName = "cdata.jdbc.sageintacct.jar";
	public static String protocolName = "jdbc";
	public static String[] suffixes = new String[] {"_jdbc","_synch","_enthubh","_datahubh"};

	/**
	 * Returned as is by getPasswordProperties, and appended after the sensitive names by
	 * getSensitiveAndPasswordProperties.
	 */
	private static String[] passwordProperties = new String[] {
		"FirewallPassword", 
		"OdaPassword", 
		"Password", 
		"ProxyPassword", 
		"PWD", 
		"SenderPassword", 
		"SSOPassword"
	};
	private static String[] sensitiveProperties = new String[] {
		"CompanyID", 
		"OAuthAccessToken", 
		"OAuthClientSecret", 
		"OAuthEncryptKey", 
		"OAuthVerifier", 
		"OEMKey", 
		"PLI", 
		"SenderID", 
		"SessionID", 
		"SSLCert", 
		"SSLServerCert"
	};
	private static String[] oauthProperties = new String[] {
		"OAuthAccessToken", 
		"OAuthExpiresIn", 
		"OAuthRefreshContext", 
		"OAuthTokenTimestamp"
	};
	private static String[] extraProperties = new String[] {
	};


	public static PropertyDefinitionCursor resolveSource(String source) {
		return ProviderRegistry.resolve(source);
	}
		

	/**
	 * Hands out the internal array itself, so a caller that writes into it changes what every
	 * later call returns.
	 */
	public static String[] getPasswordProperties() {
		return passwordProperties;
	}
	public static String[] getSensitiveProperties() {
		return sensitiveProperties;
	}
	

	/**
	 * Returns the first key slot that LookupUtils.textEquals matches, or -1 when none does; with
	 * keys empty the loop body never runs and the result is -1.
	 */
	public static int indexOfKey(String key) {
		int index = -1;
		for (int i = 0; i < keys.length; i += stride) {
			if (LookupUtils.textEquals(key, keys[i])) {
				index = i;
				break;
			}
		}
		return index;
	}

	public static String[] getSensitiveAndPasswordProperties() {
		// Length is the sum of both lists, e.g. 11 sensitive plus 7 password names gives 18, with
		// sensitive names in slots 0 to 10 and password names in 11 to 17.
		String[] result = new String[sensitiveProperties.length + passwordProperties.length];
		System.arraycopy(sensitiveProperties, 0, result, 0, sensitiveProperties.length);
		System.arraycopy(passwordProperties, 0, result, sensitiveProperties.length, passwordProperties.length);
		return result;
	}
	
	
	public static String[] getOAuthProperties() {
		return oauthProperties;
	}
	
	public static String[] getExtraProperties() {
		return extraProperties;
	}
	
	public static void enableFipsCompliance() {
		new CryptoSettings().config("UseFIPSCompliantAPI=true");
	}

	
	private static String operationNames;
	/**
	 * Set on the first call and returned unchanged afterwards; every name, including the last, is
	 * followed by a comma.
	 */
	public static String getOperationNames() {
		if (operationNames == null) {
			operationNames = "assignedid,orderby,limit,offset,like,bulkinsert,bulkupdate,bulkdelete,select,insert,update,delete,replicate,getdeleted,count,";
		}
		return operationNames;
	}
	
	
	private static String[] operators;
	/**
	 * Built once on first call as 15 operators in a fixed order, then cached, so later calls
	 * return the same array.
	 */
	public static String[] getOperators() {
		if (operators == null) {
			List<String> result = new ArrayList<String>();
			result.add("=");
			result.add("!=");
			result.add("<>");
			result.add("<");
			result.add("<=");
			result.add(">");
			result.add(">=");
			result.add("IS NULL");
			result.add("IS NOT NULL");
			result.add("LIKE");
			result.add("NOT LIKE");
			result.add("IN");
			result.add("NOT IN");
			result.add("AND");
			result.add("OR");
			operators = result.toArray(new String[0]);
		}
		return operators;
	}
	

	/**
	 * Compares op case-insensitively against fixed keys, so "version" and "VERSION" give the same
	 * string; a null or unknown op falls through every branch and returns null.
	 */
	public static String getInfoValue(String op) {
		
		if ("Product".equalsIgnoreCase(op)) {
			return "Acme JDBC Driver for Sage Intacct 2025";
		}
		else if ("Edition".equalsIgnoreCase(op)) {
			return "JDBC";
		}
		else if ("Version".equalsIgnoreCase(op)) {
			return "25.0.9539.0";
		}
		else if ("Datasource".equalsIgnoreCase(op)) {
			return dataSourceName;
		}
		else if ("NodeId".equalsIgnoreCase(op)) {
			return NodeIdentity.getNodeId();
		}
		else if ("HelpURL".equalsIgnoreCase(op)) {
			return helpUrl;
		}
		else if ("SKU".equalsIgnoreCase(op)) {
			return "CTM";
		}
		else if ("Lang".equalsIgnoreCase(op)) {
			return "en";
		}
		else if ("License".equalsIgnoreCase(op)) {
			return LicenseManager.getLicenseText();
		}
		else if ("Location".equalsIgnoreCase(op)) {
			// Path part of the location of the JAR or directory this class was loaded from.
			return DriverInfo.class.getProtectionDomain().getCodeSource().getLocation().getPath();
		}
		else if ("Environment".equalsIgnoreCase(op)) {
			return LookupUtils.getSystemProperty("java.version", null);
		}
		else if ("DataSyncVersion".equalsIgnoreCase(op)) {
			return "Standard";
		}
		else if ("DataSyncCategory".equalsIgnoreCase(op)) {
			return "Source";
		}
		else if ("AppCfg".equalsIgnoreCase(op)) {
			return "";
		}
		else if ("DefaultLocation".equalsIgnoreCase(op)) {
			return getDefaultSchemaLocation();
		}
		else if ("EnterpriseHubVersion".equalsIgnoreCase(op)) {
			return "Standard";
		}
		else if ("RealDB".equalsIgnoreCase(op)) {
			return "false";
		}
		else if ("MarketingCategory".equalsIgnoreCase(op)) {
			return "accounting";
		}
		else if ("WhiteLabel".equalsIgnoreCase(op)) {
			return "false";
		}
		else if ("SNO".equalsIgnoreCase(op)) {
			// Any exception from the serial-number lookup is swallowed and reported as null, the
			// same result an unknown key gets.
			try {
				return LicenseManager.getSerialNumber((boolean[])null, (boolean[])null, (int[])null);
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}
	
	/**
	 * Returns null for every index.
	 */
	public static String getLabelForIndex(int j) {
		return null;
	}
	
	
	public static LicenseInfo getDriverLicense() {
		return LicenseManager.getLicense();
	}

	/**
	 * The %APPDATA% placeholder is returned unexpanded; nothing here resolves it.
	 */
	private static String getDefaultSchemaLocation() {
		return "%APPDATA%\\Acme\\SageIntacct Data Provider\\Schema";
	}

	

}
