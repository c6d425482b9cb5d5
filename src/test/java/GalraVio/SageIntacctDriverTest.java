package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/** The jobs of the driver start: connect, driver/product info, property info, a malformed connection string. */
class SageIntacctDriverTest {

    @Test
    void connectsByItsPrefixAndRefusesOthers() throws Exception {
        Properties info = new Properties();
        info.setProperty("password", "se;cret");
        try (Connection c = DriverManager.getConnection("jdbc:sageintacct:CompanyId=acme;User=me", info)) {
            SageIntacctConnection conn = c.unwrap(SageIntacctConnection.class);
            assertEquals("acme", conn.get("companyid"));
            assertEquals("se;cret", conn.get("Password"));
            assertEquals("Basic", conn.get("AuthScheme"));
            assertFalse(c.isClosed());
            c.close();
            assertTrue(c.isClosed());
        }
        assertNull(new SageIntacctDriver().connect("jdbc:other:CompanyId=acme", new Properties()));
        assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:other:CompanyId=acme"));
    }

    @Test
    void metaDataAnswersDriverInfo() throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:sageintacct:CompanyId=acme;User=me;Password=x")) {
            DatabaseMetaData md = c.getMetaData();
            assertEquals(DriverInfo.getInfoValue("Datasource"), md.getDatabaseProductName());
            assertEquals(DriverInfo.getInfoValue("Product"), md.getDriverName());
            assertEquals(DriverInfo.getInfoValue("Version"), md.getDriverVersion());
            assertEquals(25, md.getDriverMajorVersion());
            assertEquals("me", md.getUserName());
            // what a client's SQL line reader asks before it sends a statement
            assertEquals("\"", md.getIdentifierQuoteString());
            assertEquals("", md.getSQLKeywords());
        }
    }

    @Test
    void propertyInfoListsTheTable() throws Exception {
        DriverPropertyInfo[] props = DriverManager.getDriver("jdbc:sageintacct:")
                .getPropertyInfo("jdbc:sageintacct:User=me", new Properties());
        DriverPropertyInfo auth = find(props, "AuthScheme");
        assertEquals("Basic", auth.value);
        assertTrue(Arrays.asList(auth.choices).contains("OKTA"));
        assertEquals("me", find(props, "User").value);
        assertTrue(find(props, "Password").required);
        assertNull(find(props, "WebServerTimeout"), "hidden properties are not listed");
    }

    @Test
    void malformedConnectionStringIsTheDriversError() {
        SQLException e = assertThrows(SQLException.class,
                () -> DriverManager.getConnection("jdbc:sageintacct:CompanyId=acme;User"));
        assertInstanceOf(ConversionException.class, e);
        assertTrue(e.getMessage().contains("[User] has no value"), e.getMessage());
    }

    private static DriverPropertyInfo find(DriverPropertyInfo[] props, String name) {
        for (DriverPropertyInfo p : props) {
            if (p.name.equals(name)) {
                return p;
            }
        }
        return null;
    }
}
