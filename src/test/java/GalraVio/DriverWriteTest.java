package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Paths;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.IntacctStandIn;

/** The write jobs (INSERT, UPDATE, DELETE, document insert, batch insert) through the driver against the stand-in. */
class DriverWriteTest {

    IntacctStandIn server;

    @BeforeEach
    void start() throws Exception {
        server = new IntacctStandIn(Paths.get("stubs/data"), "sender", "sender-pw", "acme", "me", "secret").start(0);
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    Connection connect(String extra) throws SQLException {
        return DriverManager.getConnection("jdbc:sageintacct:URL=" + server.url()
                + ";CompanyId=acme;User=me;Password=secret;SenderID=sender;SenderPassword=sender-pw" + extra);
    }

    static String one(Statement st, String sql) throws SQLException {
        try (ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    @Test
    void insertThenUpdateThenDeleteAreSeenByLaterSelects() throws Exception {
        try (Connection c = connect(";UseLegacy=false"); Statement st = c.createStatement()) {
            assertEquals(1, st.executeUpdate("INSERT INTO Customer (CUSTOMERID, NAME) VALUES ('C900', 'New Co')"));
            assertTrue(server.requests().get(server.requests().size() - 1).contains("<create><Customer><CUSTOMERID>C900</CUSTOMERID><NAME>New Co</NAME></Customer></create>"));
            String recordNo = one(st, "SELECT RECORDNO FROM Customer WHERE CUSTOMERID = 'C900'");
            assertEquals("New Co", one(st, "SELECT NAME FROM Customer WHERE RECORDNO = " + recordNo));

            assertEquals(1, st.executeUpdate("UPDATE Customer SET NAME = 'Renamed' WHERE RECORDNO = " + recordNo));
            assertEquals("Renamed", one(st, "SELECT NAME FROM Customer WHERE CUSTOMERID = 'C900'"));

            assertEquals(1, st.executeUpdate("DELETE FROM Customer WHERE RECORDNO = " + recordNo));
            assertNull(one(st, "SELECT NAME FROM Customer WHERE CUSTOMERID = 'C900'"));
        }
    }

    @Test
    void documentInsertSendsItsFieldsInTheDocumentOrder() throws Exception {
        try (Connection c = connect(""); Statement st = c.createStatement()) {
            assertEquals(1, st.executeUpdate("INSERT INTO SODocument (CUSTVENDID, WHENCREATED, DOCPARID) "
                    + "VALUES ('C-1001', '2024-05-06', 'Sales Order')"));
            String request = server.requests().get(server.requests().size() - 1);
            int type = request.indexOf("<transactiontype>Sales Order</transactiontype>");
            int date = request.indexOf("<datecreated>");
            int customer = request.indexOf("<customerid>C-1001</customerid>");
            assertTrue(request.contains("<create_sotransaction>") && type > 0 && type < date && date < customer, request);
            assertEquals("C-1001", one(st, "SELECT CUSTVENDID FROM SODocument WHERE DOCID = 'Sales Order-2'"));
            // an update goes by the document's key; a column the document map lacks becomes a custom field
            assertEquals(1, st.executeUpdate("UPDATE SODocument SET PONUMBER = 'PO-99' WHERE DOCID = 'Sales Order-2'"));
            request = server.requests().get(server.requests().size() - 1);
            assertTrue(request.contains("<update_sotransaction key=\"Sales Order-2\"><customfields><customfield>"
                    + "<customfieldname>PONUMBER</customfieldname><customfieldvalue>PO-99</customfieldvalue>"), request);
            assertEquals("PO-99", one(st, "SELECT PONUMBER FROM SODocument WHERE DOCID = 'Sales Order-2'"));
        }
    }

    @Test
    void invoiceInsertSendsItsCustomFieldValueAsGiven() throws Exception {
        try (Connection c = connect(""); Statement st = c.createStatement()) {
            assertEquals(1, st.executeUpdate("INSERT INTO ARInvoice (CUSTOMERID, PROJECTCODE) VALUES ('C-1001', 'R&D-Mixed')"));
            assertEquals("R&D-Mixed", one(st, "SELECT PROJECTCODE FROM ARInvoice WHERE CUSTOMERID = 'C-1001' AND RECORDNO > 701"));
        }
    }

    @Test
    void batchInsertGoesInOneRequestOrOnePerBatchSizeRows() throws Exception {
        try (Connection c = connect(";UseLegacy=false"); PreparedStatement ps = c.prepareStatement(
                "INSERT INTO Customer (CUSTOMERID, NAME) VALUES (?, ?)")) {
            for (int i = 1; i <= 3; i++) {
                ps.setString(1, "B-" + i);
                ps.setString(2, "Batch " + i);
                ps.addBatch();
            }
            assertArrayEquals(new int[] {1, 1, 1}, ps.executeBatch());
            String request = server.requests().get(server.requests().size() - 1);
            assertEquals(3, request.split("<function ").length - 1, request);
            Set<String> ids = new HashSet<>();
            Matcher m = Pattern.compile("<function controlid=\"([^\"]*)\"").matcher(request);
            while (m.find()) {
                assertFalse(m.group(1).isEmpty(), request);
                ids.add(m.group(1));
            }
            assertEquals(3, ids.size(), request);
            assertEquals(1, server.requests().stream().filter(r -> r.contains("<create>")).count());
            try (Statement st = c.createStatement()) {
                assertEquals("Batch 3", one(st, "SELECT NAME FROM Customer WHERE CUSTOMERID = 'B-3'"));
            }
        }
        try (Connection c = connect(";UseLegacy=false;BatchSize=2"); PreparedStatement ps = c.prepareStatement(
                "INSERT INTO Customer (CUSTOMERID, NAME) VALUES (?, ?)")) {
            for (int i = 4; i <= 6; i++) {
                ps.setString(1, "B-" + i);
                ps.setString(2, "Batch " + i);
                ps.addBatch();
            }
            assertArrayEquals(new int[] {1, 1, 1}, ps.executeBatch());
            assertEquals(1, server.requests().get(server.requests().size() - 1).split("<function ").length - 1);
            assertEquals(2, server.requests().get(server.requests().size() - 2).split("<function ").length - 1);
        }
    }

    @Test
    void refusedRowFailsTheBatchWithTheCountsOfTheRowsBeforeIt() throws Exception {
        // a bulk request (the records before the refused one are written) and documents row by row
        try (Connection c = connect(";UseLegacy=false"); PreparedStatement ps = c.prepareStatement(
                "INSERT INTO Customer (CUSTOMERID, NAME) VALUES (?, ?)")) {
            for (String name : new String[] {"Batch 7", "Batch 8", null, "Batch 10"}) {
                ps.setString(1, "B-" + name);
                ps.setString(2, name);
                ps.addBatch();
            }
            BatchUpdateException e = assertThrows(BatchUpdateException.class, ps::executeBatch);
            assertTrue(e.getMessage().startsWith("[BL34000061] Required field NAME is missing."), e.getMessage());
            assertArrayEquals(new int[] {1, 1}, e.getUpdateCounts());
        }
        try (Connection c = connect(""); PreparedStatement ps = c.prepareStatement(
                "INSERT INTO SODocument (DOCPARID, CUSTVENDID, WHENCREATED) VALUES ('Sales Order', ?, '2024-05-06')")) {
            for (String customer : new String[] {"C-1001", null, "C-1002"}) {
                ps.setString(1, customer);
                ps.addBatch();
            }
            assertArrayEquals(new int[] {1}, assertThrows(BatchUpdateException.class, ps::executeBatch).getUpdateCounts());
        }
    }

    @Test
    void batchUpdateAndDeleteGoAsBulkRequestsKeyedByTheirWhere() throws Exception {
        try (Connection c = connect(";UseLegacy=false"); Statement st = c.createStatement()) {
            try (PreparedStatement ps = c.prepareStatement("UPDATE Customer SET NAME = ? WHERE RECORDNO = ?")) {
                for (int recordNo = 100; recordNo <= 101; recordNo++) {
                    ps.setString(1, "Bulk " + recordNo);
                    ps.setInt(2, recordNo);
                    ps.addBatch();
                }
                assertArrayEquals(new int[] {1, 1}, ps.executeBatch());
            }
            String request = server.requests().get(server.requests().size() - 1);
            assertTrue(request.contains("<update><Customer><NAME>Bulk 101</NAME><RECORDNO>101</RECORDNO></Customer></update>"), request);
            assertEquals("Bulk 100", one(st, "SELECT NAME FROM Customer WHERE RECORDNO = 100"));
            try (PreparedStatement ps = c.prepareStatement("DELETE FROM Customer WHERE RECORDNO = ?")) {
                for (int recordNo = 100; recordNo <= 101; recordNo++) {
                    ps.setInt(1, recordNo);
                    ps.addBatch();
                }
                assertArrayEquals(new int[] {1, 1}, ps.executeBatch());
            }
            assertEquals(2, server.requests().get(server.requests().size() - 1).split("<delete>").length - 1);
            assertNull(one(st, "SELECT NAME FROM Customer WHERE RECORDNO = 101"));
        }
    }

    @Test
    void readonlyAndRefusedInsertsRaiseTheDriversErrors() throws Exception {
        try (Connection c = connect(";UseLegacy=false;Readonly=true"); Statement st = c.createStatement()) {
            c.setReadOnly(false); // as sqlline does on connect: a hint that does not lift Readonly=true
            SQLException e = assertThrows(SQLException.class,
                    () -> st.executeUpdate("INSERT INTO Customer (CUSTOMERID, NAME) VALUES ('C901', 'X')"));
            assertTrue(e.getMessage().contains("read-only"), e.getMessage());
        }
        try (Connection c = connect(";UseLegacy=false"); Statement st = c.createStatement()) {
            SQLException e = assertThrows(SQLException.class,
                    () -> st.executeUpdate("INSERT INTO Customer (CUSTOMERID) VALUES ('C902')"));
            assertEquals("[BL34000061] Required field NAME is missing. Give a value for NAME to create the CUSTOMER record..",
                    e.getMessage());
        }
    }
}
