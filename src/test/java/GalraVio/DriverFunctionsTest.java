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
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.IntacctStandIn;

/** SQL functions and expressions through the driver, over the rows of the stand-in. */
class DriverFunctionsTest {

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
    void scalarFunctionsAndCasePerRowWithTheirTypes() throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(
                "SELECT CUSTOMERID, ABS(TOTALDUE) AS DUE, ABS(-4.5) AS NEG, ASIN(1) AS A, DATE_FORMAT(WHENMODIFIED, '%Y-%m-%d %H:%i') AS D,"
                        + " TRUNC(WHENMODIFIED, 'MM') AS M, GETDATE() AS NOW,"
                        + " CASE STATUS WHEN 'active' THEN 1 ELSE 0 END AS ACT,"
                        + " CASE WHEN TOTALDUE > 4000 THEN 'high' ELSE 'low' END AS BAND"
                        + " FROM Customer WHERE CUSTOMERID = 'C-1002' OR CUSTOMERID = 'C-1003' ORDER BY CUSTOMERID")) {
            ResultSetMetaData md = rs.getMetaData();
            assertEquals("DUE", md.getColumnLabel(2));
            assertEquals(Types.DECIMAL, md.getColumnType(3));
            assertEquals(Types.DOUBLE, md.getColumnType(4));
            assertEquals(Types.VARCHAR, md.getColumnType(5));
            assertEquals(Types.TIMESTAMP, md.getColumnType(6));
            assertEquals(Types.TIMESTAMP, md.getColumnType(7));
            assertEquals(Types.INTEGER, md.getColumnType(8));
            assertTrue(rs.next());
            assertEquals("C-1002", rs.getString(1));
            assertEquals(new BigDecimal("4140.02"), rs.getBigDecimal("DUE"));
            assertEquals(new BigDecimal("4.5"), rs.getBigDecimal("NEG"));
            assertEquals(Math.PI / 2, rs.getDouble("A"), 1e-12);
            assertEquals("2024-03-12 10:02", rs.getString("D"));
            assertEquals(java.sql.Timestamp.valueOf("2024-03-01 00:00:00"), rs.getTimestamp("M"));
            assertTrue(Math.abs(rs.getTimestamp("NOW").getTime() - System.currentTimeMillis()) < 60000);
            assertEquals(1, rs.getInt("ACT"));
            assertEquals("high", rs.getString("BAND"));
            assertTrue(rs.next());
            assertEquals(0, rs.getInt("ACT"));
            assertFalse(rs.next());
        }
    }

    @Test
    void functionsInWhereAreEvaluatedOverTheRows() throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(
                "SELECT CUSTOMERID FROM Customer WHERE DATE_FORMAT(WHENMODIFIED, '%m') = '03' AND STATUS = 'active'"
                        + " ORDER BY CUSTOMERID LIMIT 3")) {
            List<String> ids = new ArrayList<>();
            while (rs.next()) {
                ids.add(rs.getString(1));
            }
            assertEquals(List.of("C-1002", "C-1011", "C-1020"), ids);
        }
        // the whole WHERE is then evaluated here: LIKE (any case), IN and NOT IN too
        try (Connection c = connect(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(
                "SELECT CUSTOMERID FROM Customer WHERE DATE_FORMAT(WHENMODIFIED, '%m') = '03'"
                        + " AND (NAME LIKE 'a_ex%' OR CUSTOMERID IN ('C-1029', 'C-1038')) AND STATUS NOT IN ('inactive')")) {
            List<String> ids = new ArrayList<>();
            while (rs.next()) {
                ids.add(rs.getString(1));
            }
            assertEquals(List.of("C-1002", "C-1029"), ids);
        }
    }

    @Test
    void averageOverTheRows() throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(
                "SELECT AVG(TOTALDUE) AS AVGDUE FROM Customer WHERE STATUS = 'active' LIMIT 1")) {
            assertTrue(rs.next());
            assertEquals(0, new BigDecimal("3190.02").compareTo(rs.getBigDecimal(1).setScale(2, java.math.RoundingMode.HALF_UP)));
            assertFalse(rs.next());
        }
    }

    @Test
    void mistakesGiveTheEnginesErrors() throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement()) {
            assertEquals("Unknown datatype: foo.", assertThrows(SQLException.class,
                    () -> st.executeQuery("SELECT CAST(TOTALDUE AS foo) FROM Customer")).getMessage());
            assertEquals("The format '%D' in DATE_FORMAT function is not yet supported.", assertThrows(SQLException.class,
                    () -> st.executeQuery("SELECT DATE_FORMAT(WHENMODIFIED, '%D') FROM Customer")).getMessage());
        }
    }

    @Test
    void ntileDealsTheOrderedRowsIntoBuckets() throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement()) {
            try (ResultSet rs = st.executeQuery("SELECT CUSTOMERID, NTILE(4) OVER (ORDER BY TOTALDUE DESC) AS Q"
                    + " FROM Customer WHERE STATUS = 'inactive' ORDER BY CUSTOMERID")) {
                assertEquals(Types.BIGINT, rs.getMetaData().getColumnType(2));
                List<String> got = new ArrayList<>();
                while (rs.next()) {
                    got.add(rs.getString(1) + "=" + rs.getLong(2));
                }
                // 6 rows in 4 buckets: 2, 2, 1, 1 by TOTALDUE from the highest
                assertEquals(List.of("C-1003=1", "C-1010=2", "C-1017=3", "C-1024=1", "C-1031=4", "C-1038=2"), got);
            }
            // per partition, and over all the rows before the LIMIT cuts them
            try (ResultSet rs = st.executeQuery("SELECT CUSTOMERID, NTILE(2) OVER (PARTITION BY STATUS ORDER BY TOTALDUE)"
                    + " FROM Customer WHERE CUSTTYPE = 'Retail' ORDER BY CUSTOMERID LIMIT 4")) {
                List<String> got = new ArrayList<>();
                while (rs.next()) {
                    got.add(rs.getString(1) + "=" + rs.getLong(2));
                }
                assertEquals(List.of("C-1000=1", "C-1003=1", "C-1006=2", "C-1009=2"), got);
            }
            assertEquals("Function 'NTILE' takes only positive integer values", assertThrows(SQLException.class,
                    () -> st.executeQuery("SELECT NTILE(0) OVER (ORDER BY TOTALDUE) FROM Customer")).getMessage());
            assertEquals("Only constant integer value is allowed in the 'NTILE' argument.", assertThrows(SQLException.class,
                    () -> st.executeQuery("SELECT NTILE(2.5) OVER (ORDER BY TOTALDUE) FROM Customer")).getMessage());
        }
    }

    @Test
    void firstCommitFormattersRunInSelectAndWhere() throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(
                "SELECT UPPER(NAME), LEFT(NAME, 4), MD5(CUSTOMERID), URLENCODE(NAME), DAYOFWEEK(WHENMODIFIED),"
                        + " STRING(NAME), STRINGFUNCTIONHANDLER(CUSTTYPE), TIME(9, 5, 3, 12, 3) FROM Customer"
                        + " WHERE UPPER(NAME) = 'ACME CORP' OR LEFT(NAME, 2) = 'Ze'")) {
            assertEquals(Types.VARCHAR, rs.getMetaData().getColumnType(1));
            assertTrue(rs.next());
            assertEquals(List.of("ACME CORP", "Acme", "2589aafdc1b112cc6db24e0cc534efc0", "Acme+Corp", "Wednesday",
                    "acme corp", "retail", "9:5:3.120"), List.of(rs.getString(1), rs.getString(2), rs.getString(3),
                    rs.getString(4), rs.getString(5), rs.getString(6), rs.getString(7), rs.getString(8)));
            assertTrue(rs.next());
            assertEquals("ZENITH GROUP", rs.getString(1));
            assertFalse(rs.next());
            assertEquals("You must set one parameter.", assertThrows(SQLException.class,
                    () -> st.executeQuery("SELECT UPPER(NAME, 1) FROM Customer")).getMessage());
        }
    }

    @Test
    void weekOfDateFormatAndTruncToTheWeekdayGoBack() throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(
                "SELECT DATE_FORMAT(WHENMODIFIED, '%X %V %U'), TRUNC(WHENMODIFIED, 'W'), TRUNC(WHENMODIFIED, 'WW'),"
                        + " DATE_FORMAT('2024-01-03', '%X %V %U') FROM Customer WHERE CUSTOMERID = 'C-1000' OR CUSTOMERID = 'C-1001'")) {
            assertTrue(rs.next());
            assertEquals("2024 01 01", rs.getString(1));
            assertEquals("2023 53 00", rs.getString(4));
            assertTrue(rs.next());
            // 2024-02-11, a Sunday: back to the Thursday of the 1st of February, the Monday of the 1st of January
            assertEquals("2024 06 06", rs.getString(1));
            assertEquals(java.sql.Timestamp.valueOf("2024-02-08 00:00:00"), rs.getTimestamp(2));
            assertEquals(java.sql.Timestamp.valueOf("2024-02-05 00:00:00"), rs.getTimestamp(3));
        }
    }
}
