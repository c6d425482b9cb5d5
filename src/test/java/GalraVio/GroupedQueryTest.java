package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.IntacctStandIn;

/** GROUP BY, HAVING and the aggregates COUNT, SUM, MIN, MAX through the driver, over the rows of the stand-in. */
class GroupedQueryTest {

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
        return connect("");
    }

    static Connection connect(String extra) throws SQLException {
        return DriverManager.getConnection("jdbc:sageintacct:URL=" + server.url()
                + ";CompanyId=acme;User=me;Password=secret;SenderID=sender;SenderPassword=sender-pw" + extra);
    }

    @Test
    void groupsWithAggregatesFilteredByHaving() throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(
                "SELECT STATUS, COUNT(*) AS N, SUM(TOTALDUE) AS TOTAL, MIN(TOTALDUE), MAX(TOTALDUE) FROM Customer"
                        + " WHERE TOTALDUE > 400 GROUP BY STATUS HAVING COUNT(*) > 1")) {
            assertTrue(rs.next());
            assertEquals("active", rs.getString(1));
            assertEquals(33, rs.getLong("N"));
            assertEquals(0, new BigDecimal("108067.56").compareTo(rs.getBigDecimal("TOTAL")));
            assertEquals(0, new BigDecimal("488.45").compareTo(rs.getBigDecimal(4)));
            assertEquals(0, new BigDecimal("8611.68").compareTo(rs.getBigDecimal(5)));
            assertTrue(rs.next());
            assertEquals("inactive", rs.getString(1));
            assertEquals(6, rs.getLong("N"));
            assertFalse(rs.next());
        }
        try (Connection c = connect(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(
                "SELECT STATUS, COUNT(CUSTOMERID) FROM Customer GROUP BY STATUS HAVING SUM(TOTALDUE) < 50000")) {
            assertTrue(rs.next());
            assertEquals("inactive", rs.getString(1));
            assertEquals(6, rs.getInt(2));
            assertFalse(rs.next());
        }
        try (Connection c = connect(); Statement st = c.createStatement()) {
            assertEquals("The column NAME is neither aggregated nor constant.", assertThrows(SQLException.class,
                    () -> st.executeQuery("SELECT NAME, COUNT(*) FROM Customer GROUP BY STATUS")).getMessage());
        }
    }

    @Test
    void countOfAllRows() throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(
                "SELECT COUNT(*) FROM Customer")) {
            assertTrue(rs.next());
            assertEquals(40, rs.getInt(1));
            assertFalse(rs.next());
        }
    }

    @Test
    void orderByAliasExpressionAndAggregateSortedOverTheRows() throws Exception {
        for (String mode : new String[] {"", ";UseLegacy=false"}) {
            try (Connection c = connect(mode); Statement st = c.createStatement()) {
                assertEquals(List.of("C-1024", "C-1006", "C-1003"), column(st,
                        "SELECT CUSTOMERID, ABS(TOTALDUE) AS A FROM Customer ORDER BY A DESC LIMIT 3"), mode);
                assertEquals(List.of("C-1037", "C-1004"), column(st,
                        "SELECT CUSTOMERID FROM Customer ORDER BY ABS(TOTALDUE) LIMIT 2 OFFSET 1"), mode);
                assertEquals(List.of("Retail", "Wholesale", "Online"), column(st,
                        "SELECT CUSTTYPE, COUNT(*) FROM Customer GROUP BY CUSTTYPE ORDER BY SUM(TOTALDUE) DESC"), mode);
            }
        }
    }

    private static List<String> column(Statement st, String sql) throws SQLException {
        List<String> values = new ArrayList<>();
        try (ResultSet rs = st.executeQuery(sql)) {
            while (rs.next()) {
                values.add(rs.getString(1));
            }
        }
        return values;
    }
}
