package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.IntacctStandIn;

/** The stored procedures (EXEC name ... and {call name(...)}) through the driver against the stand-in. */
class DriverProcedureTest {

    IntacctStandIn server;

    @BeforeEach
    void start() throws Exception {
        server = new IntacctStandIn(Paths.get("stubs/data"), "sender", "sender-pw", "acme", "me", "secret").start(0);
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    Connection connect() throws SQLException {
        return DriverManager.getConnection("jdbc:sageintacct:URL=" + server.url()
                + ";CompanyId=acme;User=me;Password=secret;SenderID=sender;SenderPassword=sender-pw");
    }

    static String one(Statement st, String sql, String column) throws SQLException {
        try (ResultSet rs = st.executeQuery(sql)) {
            assertTrue(rs.next(), sql);
            return rs.getString(column);
        }
    }

    String lastRequest() {
        return server.requests().get(server.requests().size() - 1);
    }

    @Test
    void getCustomFieldsReturnsTheRecordsCustomFields() throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement()) {
            assertEquals("P-17", one(st, "EXEC GetCustomFields Object = 'ARINVOICE', @Key = '700'", "PROJECTCODE"));
            assertTrue(lastRequest().contains("<get object=\"arinvoice\" key=\"700\"/>"));
        }
    }

    @Test
    void getCustomFieldsWithoutKeyGivesTheProceduresError() throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement()) {
            SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("EXEC GetCustomFields Object = 'ARINVOICE'"));
            assertTrue(e.getMessage().contains("requries both Object and Key"), e.getMessage());
        }
    }

    @Test
    void reverseInvoiceThroughCallEscape() throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement()) {
            assertEquals("success", one(st, "{call ReverseInvoice('700', '2024-03-05')}", "Success"));
            assertTrue(lastRequest().contains("<reverse_invoice key=\"700\">"));
            assertEquals("Reversed", one(st, "SELECT STATE FROM ARINVOICE WHERE RECORDNO = 700", "STATE"));
            // the stand-in refuses a second reversal, and the error reaches the caller
            assertThrows(SQLException.class, () -> st.executeQuery("{call ReverseInvoice('700', '2024-03-05')}"));
        }
    }

    @Test
    void voidApPaymentWithPreparedParameter() throws Exception {
        try (Connection c = connect(); PreparedStatement ps = c.prepareStatement("EXEC VoidAPPayment Key = ?")) {
            ps.setString(1, "800");
            try (ResultSet rs = ps.executeQuery()) {
                assertTrue(rs.next());
                assertEquals("success", rs.getString("Success"));
            }
            try (Statement st = c.createStatement()) {
                assertEquals("Voided", one(st, "SELECT STATE FROM APPYMT WHERE RECORDNO = 800", "STATE"));
            }
        }
    }

    @Test
    void setRelationshipUpdatesTheRecord() throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement()) {
            String key = one(st, "SELECT CUSTOMERID FROM Customer WHERE RECORDNO = 100", "CUSTOMERID");
            try (ResultSet rs = st.executeQuery("EXEC SetRelationship TableName = 'Customer', Id = '" + key
                    + "', RelationshipColumn = 'CUSTTYPE', RelationshipValue = 'Partner'")) {
                assertTrue(rs.next());
                assertEquals("Success", rs.getString("Success"));
            }
            assertTrue(lastRequest().contains("<CUSTTYPE>Partner</CUSTTYPE>"), lastRequest());
            assertEquals("Partner", one(st, "SELECT CUSTTYPE FROM Customer WHERE RECORDNO = 100", "CUSTTYPE"));
        }
    }

    @Test
    void setRelationshipSendsMarkupCharactersAsText() throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement()) {
            String key = one(st, "SELECT CUSTOMERID FROM Customer WHERE RECORDNO = 100", "CUSTOMERID");
            assertEquals("Success", one(st, "EXEC SetRelationship TableName = 'Customer', Id = '" + key
                    + "', RelationshipColumn = 'CUSTTYPE', RelationshipValue = 'R&D <East>'", "Success"));
            assertTrue(lastRequest().contains("<CUSTTYPE>R&amp;D &lt;East&gt;</CUSTTYPE>"), lastRequest());
            assertEquals("R&D <East>", one(st, "SELECT CUSTTYPE FROM Customer WHERE RECORDNO = 100", "CUSTTYPE"));
        }
    }

    @Test
    void procedureCallWhoseArgumentsContinueOnTheNextLine() throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement()) {
            assertEquals("P-17", one(st, "EXEC GetCustomFields Object = 'ARINVOICE',\n    @Key = '700'", "PROJECTCODE"));
        }
    }

    @Test
    void createThenUpdateAttachment() throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement()) {
            assertEquals("success", one(st, "EXEC CreateAttachment SupDocId = 'DOC-9', SupDocName = 'Invoices', "
                    + "SupDocFolderName = 'AR', AttachmentName = 'a.txt', AttachmentType = 'txt', AttachmentData = 'aGk='", "result"));
            assertTrue(lastRequest().contains("<attachmentname>a.txt</attachmentname>"));
            assertEquals("a.txt", one(st, "SELECT * FROM SUPDOC WHERE SUPDOCID = 'DOC-9'", "ATTACHMENTNAME"));
            assertEquals("success", one(st, "EXEC UpdateAttachment SupDocId = 'DOC-9', SupDocDescription = 'Q1 & Q2'", "result"));
            // the update finds the folder the create made (an unknown SUPDOCID is refused)
            assertTrue(lastRequest().contains("<supdocdescription>Q1 &amp; Q2</supdocdescription>"));
            assertThrows(SQLException.class, () -> st.executeQuery("EXEC UpdateAttachment SupDocId = 'DOC-404', SupDocName = 'x'"));
        }
    }

    @Test
    void unknownProcedureIsRefused() throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement()) {
            SQLException e = assertThrows(SQLException.class, () -> st.execute("EXEC NoSuchThing"));
            assertTrue(e.getMessage().contains("NoSuchThing"));
        }
    }
}
