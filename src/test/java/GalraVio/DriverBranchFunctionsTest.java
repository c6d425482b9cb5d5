package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.IntacctStandIn;

/** COALESCE, IFNULL, NULLIF, IIF, GREATEST, LEAST and CHOOSE through the driver, over the rows of the stand-in. */
class DriverBranchFunctionsTest {

    static IntacctStandIn server;

    @BeforeAll
    static void start() throws Exception {
        server = new IntacctStandIn(Paths.get("stubs/data"), "sender", "sender-pw", "acme", "me", "secret").start(0);
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    static Connection connect() throws SQLException {
        return DriverManager.getConnection("jdbc:sageintacct:URL=" + server.url()
                + ";CompanyId=acme;User=me;Password=secret;SenderID=sender;SenderPassword=sender-pw");
    }

    @Test
    void valueOfOneArgumentPerRowInTheCombinedType() throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(
                "SELECT CUSTOMERID, COALESCE(NULLIF(STATUS, 'inactive'), CUSTTYPE) AS S, IFNULL(NULLIF(STATUS, 'active'), 'none') AS I,"
                        + " IIF(NULLIF(STATUS, 'inactive'), 'x', 'y') AS BAND, GREATEST(TOTALDUE, 5000, NULL) AS G, LEAST(TOTALDUE, 5000) AS L,"
                        + " CHOOSE(2, 'a', CUSTTYPE) AS CH, CHOOSE(3, 'a', 'b') AS OUTSIDE, COALESCE(1, TOTALDUE) AS N"
                        + " FROM Customer WHERE CUSTOMERID = 'C-1002' OR CUSTOMERID = 'C-1003' ORDER BY CUSTOMERID")) {
            ResultSetMetaData md = rs.getMetaData();
            assertEquals(Types.DECIMAL, md.getColumnType(5));
            assertEquals(Types.DECIMAL, md.getColumnType(9));
            assertTrue(rs.next());
            assertEquals("active", rs.getString("S"));
            assertEquals("none", rs.getString("I"));
            assertEquals("y", rs.getString("BAND"));
            assertEquals(0, new BigDecimal("5000").compareTo(rs.getBigDecimal("G")));
            assertEquals(new BigDecimal("4140.02"), rs.getBigDecimal("L"));
            assertEquals("Online", rs.getString("CH"));
            assertNull(rs.getString("OUTSIDE"));
            assertEquals(0, BigDecimal.ONE.compareTo(rs.getBigDecimal("N")));
            assertTrue(rs.next());
            assertEquals("Retail", rs.getString("S"));
            assertEquals("inactive", rs.getString("I"));
            assertEquals(new BigDecimal("6825.54"), rs.getBigDecimal("G"));
            assertFalse(rs.next());
        }
    }

    @Test
    void wrongArgumentCountGivesTheFunctionsError() throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement()) {
            SQLException e = assertThrows(SQLException.class,
                    () -> st.executeQuery("SELECT IIF(STATUS, 'high') AS BAND FROM Customer").next());
            assertTrue(e.getMessage().contains("IIF takes 3 argument(s)"), e.getMessage());
        }
    }
}
