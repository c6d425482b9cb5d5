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

    /** Date and time values type their report columns: a datetime column is datetime (a date column date, above). */
    @Test
    void dateTimeColumnsTypedFromTheScannedValues() throws Exception {
        try (Connection c = connect(""); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery("EXEC CreateCustomReportSchema ReportName = 'CUSTOMER'")) {
            assertTrue(rs.next());
            String schema = new String(java.util.Base64.getDecoder().decode(rs.getString("filedata")), "UTF-8");
            assertTrue(schema.contains("<attr name='whenmodified' xs:type='datetime'"), schema);
        }
    }

    /** The report's schema in Location is a table: SELECT runs EXECUTECUSTOMREPORT with the WHERE's input values as the report's arguments. */
    @Test
    void reportTableRunsTheReportWithTheWhereAsArguments() throws Exception {
        try (Connection c = connect(";Location=" + location); Statement st = c.createStatement()) {
            st.executeQuery("EXEC CreateCustomReportSchema ReportName = 'GLENTRY', FileName = 'glactivity'").close();
            try (ResultSet rs = st.executeQuery("SELECT recordno, amount, entry_date FROM glactivity WHERE GLENTRY_DEPARTMENTID = 'SALES'")) {
                assertEquals(java.sql.Types.DATE, rs.getMetaData().getColumnType(3));
                StringBuilder rows = new StringBuilder();
                while (rs.next()) {
                    rows.append(rs.getLong(1)).append(' ').append(rs.getBigDecimal(2)).append(' ').append(rs.getDate(3)).append(';');
                }
                assertEquals("1000 500.00 2024-01-15;1001 500.00 2024-01-15;1006 75.00 2024-03-05;1007 75.00 2024-03-05;", rows.toString());
            }
            assertTrue(server.requests().stream().anyMatch(r -> r.contains("<GLENTRY.DEPARTMENTID>SALES</GLENTRY.DEPARTMENTID>")));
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
