package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.IntacctStandIn;

/** A sub-query in FROM through the driver: the inner WHERE sent to the stand-in, the outer clauses over its rows. */
class NestedQueryTest {

    static IntacctStandIn server;

    @BeforeAll
    static void start() throws Exception {
        server = new IntacctStandIn(Paths.get("stubs/data"), "sender", "sender-pw", "acme", "me", "secret").start(0);
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    @Test
    void outerWhereOrderLimitOffsetOverInnerSelect() throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:sageintacct:URL=" + server.url()
                + ";CompanyId=acme;User=me;Password=secret;SenderID=sender;SenderPassword=sender-pw");
                Statement st = c.createStatement(); ResultSet rs = st.executeQuery(
                "SELECT t.CUSTOMERID, NAME AS N FROM (SELECT CUSTOMERID, NAME, TOTALDUE FROM Customer WHERE STATUS = 'active') AS t"
                        + " WHERE t.TOTALDUE > 1000 ORDER BY TOTALDUE DESC LIMIT 3 OFFSET 2")) {
            assertTrue(server.requests().get(server.requests().size() - 1).contains("<query>STATUS = 'T'</query>"));
            assertTrue(rs.next());
            assertEquals("C-1029", rs.getString(1));
            assertEquals("Zenith Group", rs.getString("N"));
            assertTrue(rs.next());
            assertEquals("C-1033", rs.getString(1));
            assertTrue(rs.next());
            assertEquals("C-1030", rs.getString(1));
            assertEquals("Amber Traders", rs.getString("N"));
            assertFalse(rs.next());
        }
    }
}
