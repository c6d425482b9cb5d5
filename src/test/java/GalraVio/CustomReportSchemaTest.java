package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.IntacctStandIn;

/** A custom report's schema (CreateCustomReportSchema: CustomReportSchemaTask) through the driver against the stand-in. */
class CustomReportSchemaTest {

    IntacctStandIn server;

    @TempDir
    Path location;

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
                + ";CompanyId=acme;User=me;Password=secret;SenderID=sender;SenderPassword=sender-pw;UseHTTPTestFile=true" + extra);
    }

    @Test
    void schemaFileWrittenToLocationFromTheScannedRows() throws Exception {
        try (Connection c = connect(";Location=" + location); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery("EXEC CreateCustomReportSchema ReportName = 'GLENTRY', FileName = 'glactivity'")) {
            assertTrue(rs.next());
            assertEquals("success", rs.getString("result"));
            String schema = new String(Files.readAllBytes(location.resolve("glactivity.rsd")), "UTF-8");
            // column types come from the values of the report's rows; input types from the object's metadata
            assertTrue(schema.contains("<attr name='amount' xs:type='decimal'"), schema);
            assertTrue(schema.contains("<attr name='tr_type' xs:type='long'"), schema);
            assertTrue(schema.contains("<attr name='entry_date' xs:type='date'"), schema);
            assertTrue(schema.contains("<input name='GLENTRY_DEPARTMENTID' xs:type='string' other:internalname='GLENTRY.DEPARTMENTID'"), schema);
            assertTrue(schema.contains("<api:call op='intacctadoExecuteCustomReport'>"), schema);
        }
    }

    @Test
    void withoutFileNameTheSchemaComesBackAsFileData() throws Exception {
        try (Connection c = connect(""); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery("EXEC CreateCustomReportSchema ReportName = 'APPYMT'")) {
            assertTrue(rs.next());
            String schema = new String(java.util.Base64.getDecoder().decode(rs.getString("filedata")), "UTF-8");
            assertTrue(schema.contains("<attr name='amount' xs:type='decimal'"), schema);
            assertTrue(rs.getString("schemafile").endsWith("APPYMT.rsd"));
        }
    }

    @Test
    void unknownReportIsRefused() throws Exception {
        try (Connection c = connect(""); Statement st = c.createStatement()) {
            SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("EXEC CreateCustomReportSchema ReportName = 'Nope'"));
            assertTrue(e.getMessage().contains("Report Nope not found"), e.getMessage());
        }
    }
}
