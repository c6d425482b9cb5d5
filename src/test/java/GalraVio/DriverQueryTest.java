package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.IntacctStandIn;

/** The query jobs through the driver (DriverManager, Statement, PreparedStatement, ResultSet) against the stand-in. */
class DriverQueryTest {

    static IntacctStandIn server;

    @BeforeAll
    static void start() throws Exception {
        server = new IntacctStandIn(Paths.get("stubs/data"), "sender", "sender-pw", "acme", "me", "secret").start(0);
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    static Connection connect(String extra) throws SQLException {
        return DriverManager.getConnection("jdbc:sageintacct:URL=" + server.url()
                + ";CompanyId=acme;User=me;Password=secret;SenderID=sender;SenderPassword=sender-pw;PageSize=7" + extra);
    }

    static List<String> column(ResultSet rs, String name) throws SQLException {
        List<String> values = new ArrayList<>();
        while (rs.next()) {
            values.add(rs.getString(name));
        }
        return values;
    }

    @Test
    void selectStarReturnsEveryRecordAcrossPagesInBothModes() throws Exception {
        for (String mode : new String[] {"", ";UseLegacy=false"}) {
            try (Connection c = connect(mode); Statement st = c.createStatement();
                    ResultSet rs = st.executeQuery("SELECT * FROM Customer")) {
                assertEquals("CUSTOMERID", rs.getMetaData().getColumnName(2).toUpperCase(), mode);
                List<String> ids = column(rs, "CUSTOMERID");
                assertEquals(40, ids.size(), mode);
                assertEquals("C-1000", ids.get(0), mode);
                assertEquals("C-1039", ids.get(39), mode);
            }
        }
    }

    @Test
    void documentsKeysAndAttachmentsAreListed() throws Exception {
        try (Connection c = connect(""); Statement st = c.createStatement()) {
            try (ResultSet rs = st.executeQuery("SELECT * FROM SODocument")) {
                assertTrue(rs.next());
                assertEquals("900", rs.getString("SUPDOCKEY"));
            }
            try (ResultSet rs = st.executeQuery("EXEC GetKeys Object = 'CUSTOMER'")) {
                List<String> keys = column(rs, "Key");
                assertEquals(40, keys.size());
                assertEquals("C-1039", keys.get(39));
            }
            try (ResultSet rs = st.executeQuery("SELECT SUPDOCID, ATTACHMENTNAME FROM SUPDOC")) {
                // get_list start= maxitems=: a row per attachment of each document
                assertTrue(server.requests().get(server.requests().size() - 1).contains("<get_list object=\"supdoc\" start=\"0\""));
                assertEquals(List.of("receipts.txt", "contract.txt"), column(rs, "ATTACHMENTNAME"));
            }
        }
    }

    @Test
    void filteredSortedLimitedSelectIsFilteredByTheServer() throws Exception {
        List<String> expected = List.of("Acme Corp", "Alpine Industries", "Amber Traders", "Apex Partners", "Argo Corp");
        for (String mode : new String[] {"", ";UseLegacy=false"}) {
            int before = server.requests().size();
            try (Connection c = connect(mode); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(
                    "SELECT CUSTOMERID, NAME FROM Customer WHERE NAME LIKE 'A%' AND STATUS = 'active' ORDER BY NAME LIMIT 5")) {
                assertEquals(2, rs.getMetaData().getColumnCount());
                assertEquals(expected, column(rs, "NAME"), mode);
            }
            List<String> sent = server.requests().subList(before, server.requests().size());
            assertTrue(sent.stream().anyMatch(r -> r.contains("A%") && r.contains("STATUS")), mode);
        }
    }

    /** UseLegacy=false leaves the ACCOUNTTYPE condition out of the query filter; the driver checks it on the rows. */
    @Test
    void conditionLeftOutOfTheRequestIsCheckedByTheDriver() throws Exception {
        for (String mode : new String[] {"", ";UseLegacy=false"}) {
            try (Connection c = connect(mode); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(
                    "SELECT ACCOUNTNO, ACCOUNTTYPE FROM GLAccount WHERE ACCOUNTTYPE = 'balancesheet' ORDER BY ACCOUNTNO")) {
                List<String> types = column(rs, "ACCOUNTTYPE");
                assertEquals(14, types.size(), mode);
                assertTrue(types.stream().allMatch("balancesheet"::equals), mode + types);
            }
        }
    }

    /** A NOT whose operand the query can't say in full is left out of the request and checked by the driver. */
    @Test
    void notAroundAConditionLeftOutOfTheRequestKeepsEveryMatchingRow() throws Exception {
        try (Connection c = connect(""); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(
                "SELECT CUSTOMERID FROM Customer WHERE NOT (NAME LIKE 'A%' AND STATUS = 'pending')")) {
            assertEquals(40, column(rs, "CUSTOMERID").size());
        }
        try (Connection c = connect(";UseLegacy=false"); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(
                "SELECT ACCOUNTNO FROM GLAccount WHERE NOT (ACCOUNTNO LIKE '1%' AND ACCOUNTTYPE = 'balancesheet')")) {
            assertEquals(23, column(rs, "ACCOUNTNO").size());
        }
    }

    @Test
    void preparedStatementBindsWhereParameters() throws Exception {
        try (Connection c = connect(""); PreparedStatement ps = c.prepareStatement(
                "SELECT CUSTOMERID, TOTALDUE FROM Customer WHERE CUSTOMERID = ? OR CUSTOMERID = ? ORDER BY CUSTOMERID")) {
            ps.setString(1, "C-1001");
            assertThrows(SQLException.class, ps::executeQuery, "parameter 2 not set");
            ps.setString(2, "C-1000");
            try (ResultSet rs = ps.executeQuery()) {
                assertTrue(rs.next());
                assertEquals("C-1000", rs.getString(1));
                assertEquals(new java.math.BigDecimal("3395.63"), rs.getBigDecimal("TOTALDUE"));
                assertTrue(rs.next());
                assertEquals("C-1001", rs.getString(1));
                assertFalse(rs.next());
            }
        }
    }

    @Test
    void unknownTableRefusedLoginAndBadSqlAreErrors() throws Exception {
        try (Connection c = connect(""); Statement st = c.createStatement()) {
            SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("SELECT * FROM NoSuchObject"));
            assertTrue(e.getMessage().contains("NoSuchObject"), e.getMessage());
            SQLException syntax = assertThrows(SQLException.class, () -> st.executeQuery("SELECT * FROM"));
            assertThrows(SQLException.class, () -> st.executeQuery("SELECT * FROM Customer WHERE NAME = ?"));
            assertTrue(syntax.getMessage().startsWith("Malformed SQL statement"), syntax.getMessage());
            SQLException write = assertThrows(SQLException.class, () -> st.executeQuery("DELETE FROM Customer"));
            assertEquals("'DELETE' statement is not supported.", write.getMessage());
        }
        try (Connection c = DriverManager.getConnection("jdbc:sageintacct:URL=" + server.url()
                + ";CompanyId=acme;User=me;Password=wrong;SenderID=sender;SenderPassword=sender-pw");
                Statement st = c.createStatement()) {
            SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("SELECT * FROM Customer"));
            assertFalse(e.getMessage().isEmpty());
        }
    }
}
