package GalraVio;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The JDBC driver: takes URLs that start with DriverInfo.urlPrefix, whose rest is a connection string
 * ("CompanyId=...;User=...;Password=..."). Properties given beside the URL are settings too and win over
 * the URL's.
 */
public class SageIntacctDriver implements Driver {

    static {
        try {
            DriverManager.registerDriver(new SageIntacctDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public boolean acceptsURL(String url) throws SQLException {
        return url != null && url.startsWith(DriverInfo.urlPrefix);
    }

    /**
     * Null for a URL of another driver, as JDBC asks; otherwise a connection holding the settings built by
     * ConnectionStringBuilder. A malformed connection string is the driver's own error (an SQLException).
     */
    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String built;
        try {
            built = ConnectionStringBuilder.buildConnectionString(connectionString(url, info));
        } catch (Exception e) {
            throw ErrorFactory.wrap(e);
        }
        return new SageIntacctConnection(url, built);
    }

    /**
     * The rest of the URL, then each property as name="value" (quoted, so that a value may hold ';').
     */
    static String connectionString(String url, Properties info) {
        StringBuilder sb = new StringBuilder(url.substring(DriverInfo.urlPrefix.length()));
        if (info != null) {
            for (String name : info.stringPropertyNames()) {
                sb.append(';').append(name).append("=\"")
                        .append(info.getProperty(name).replace("\"", "\"\"")).append('"');
            }
        }
        return sb.toString();
    }

    /**
     * The visible properties of the connection-property table, each with the value the URL or info gives
     * it (else its default), its description, whether it is required and its allowed values.
     */
    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
        Hashtable<String, String> given = new Hashtable<String, String>();
        if (acceptsURL(url)) {
            Hashtable<String, String> parsed = ConfigParser.readByName(connectionString(url, info));
            Enumeration<String> keys = parsed.keys();
            while (keys.hasMoreElements()) {
                String key = keys.nextElement();
                given.put(key.toLowerCase(), parsed.get(key));
            }
        }
        List<DriverPropertyInfo> result = new ArrayList<DriverPropertyInfo>();
        PropertyDefinitionCursor property = DriverInfo.resolveSource(null);
        while (property.next()) {
            if (!property.isVisible()) {
                continue;
            }
            String value = given.get(property.getName().toLowerCase());
            DriverPropertyInfo p = new DriverPropertyInfo(property.getName(), value != null ? value : property.getDefault());
            p.description = property.getDescription();
            p.required = property.isRequired();
            String[] choices = property.getAllowedValues();
            p.choices = choices.length > 0 ? choices : null;
            result.add(p);
        }
        return result.toArray(new DriverPropertyInfo[0]);
    }

    /** Part i of DriverInfo's "Version" (major.minor.build.revision); 0 when it is not a number. */
    static int versionPart(int i) {
        String[] parts = LookupUtils.split(DriverInfo.getInfoValue("Version"), ".");
        return i < parts.length ? LookupUtils.toInt(parts[i], 0) : 0;
    }

    @Override
    public int getMajorVersion() {
        return versionPart(0);
    }

    @Override
    public int getMinorVersion() {
        return versionPart(1);
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("getParentLogger is not supported");
    }
}
