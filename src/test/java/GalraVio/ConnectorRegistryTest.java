package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.IntacctStandIn;

/**
 * The operations ConnectorRegistry registers, found through it; the value conversions that read its
 * settings (DefaultTypeConverter) and CAST through the driver, against the stand-in.
 */
class ConnectorRegistryTest {

    static IntacctStandIn server;

    @BeforeAll
    static void start() throws Exception {
        server = new IntacctStandIn(Paths.get("stubs/data"), "sender", "sender-pw", "acme", "me", "secret").start(0);
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    static Connection connect(String password) throws SQLException {
        return DriverManager.getConnection("jdbc:sageintacct:URL=" + server.url()
                + ";CompanyId=acme;User=me;Password=" + password + ";SenderID=sender;SenderPassword=sender-pw");
    }

    /** EXEC TestConnection (TESTCONNECTION) passes with the right login and fails with the server's error otherwise. */
    @Test
    void testConnectionProcedure() throws Exception {
        try (Connection c = connect("secret"); Connection bad = connect("wrong"); Statement st = c.createStatement();
                Statement badSt = bad.createStatement(); ResultSet rs = st.executeQuery("EXEC TestConnection")) {
            assertTrue(rs.next());
            assertEquals("true", rs.getString("Success"));
            SQLException e = assertThrows(SQLException.class, () -> badSt.executeQuery("EXEC TestConnection"));
            assertTrue(e.getMessage().contains("Sign-in information is incorrect"), e.getMessage());
        }
    }

    /** EXEC CreateEntitySchema (CREATEENTITYSCHEMA) writes the table's script: its columns from LIST_COLUMNS, its scripts calling the operations. */
    @Test
    void entitySchemaFromTheListedColumns() throws Exception {
        try (Connection c = connect("secret"); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery("EXEC CreateEntitySchema TableName = 'Customer'")) {
            assertTrue(rs.next());
            String schema = new String(java.util.Base64.getDecoder().decode(rs.getString("filedata")), "UTF-8");
            assertTrue(schema.contains("<attr name='Customerid' xs:type='string' key='true' required='true' columnsize='80' other:internalname='CUSTOMERID'"), schema);
            assertTrue(schema.contains("<api:script method='GET'>\r\n    <api:call op='intacctadoSelect'>"), schema);
            assertEquals("success", rs.getString("result"));
        }
    }

    /** EXEC RetrieveTrialBalancesReport (RETRIEVETRIALBALANCESREPORT) gives the rows SELECT ... FROM TrialBalances gives for the same period. */
    @Test
    void trialBalancesReportFromTheProcedureInputs() throws Exception {
        try (Connection c = connect("secret"); Statement st = c.createStatement()) {
            String[] expected = new String[2];
            String[] sql = { "SELECT GLACCOUNTNO, ENDBALANCE FROM TrialBalances WHERE ReportingPeriodName = 'Month Ended February 2024'",
                    "EXEC RetrieveTrialBalancesReport ReportingPeriodName = 'Month Ended February 2024'" };
            for (int i = 0; i < 2; i++) {
                StringBuilder rows = new StringBuilder();
                try (ResultSet rs = st.executeQuery(sql[i])) {
                    while (rs.next()) {
                        rows.append(rs.getString("GLACCOUNTNO")).append(' ').append(new BigDecimal(rs.getString("ENDBALANCE")).stripTrailingZeros().toPlainString()).append(';');
                    }
                }
                expected[i] = rows.toString();
            }
            assertEquals("1000 630;1010 120;4000 -750;", expected[0]);
            assertEquals(expected[0], expected[1]);
            // neither dates nor a period: the request builder's own error
            SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("EXEC RetrieveTrialBalancesReport"));
            assertTrue(e.getMessage().contains("must be specified to query TrialBalances"), e.getMessage());
        }
    }

    /** GETDELETED FROM table runs GETDELETED: the keys of the table's records the audit trail has as deleted since the WHERE's time. */
    @Test
    void getDeletedGivesTheKeysOfDeletedRecords() throws Exception {
        try (Connection c = connect("secret"); Statement st = c.createStatement()) {
            st.executeUpdate("DELETE FROM Vendor WHERE RECORDNO = 201");
            try (ResultSet rs = st.executeQuery("GETDELETED FROM Vendor WHERE WHENMODIFIED > '2024-03-01'")) {
                assertEquals("Vendorid", rs.getMetaData().getColumnName(1));
                assertTrue(rs.next());
                assertEquals("V-501", rs.getString(1));
                // V-0490, deleted on 2024-02-05, is before the WHERE's time
                assertFalse(rs.next());
            }
        }
    }

    /** SELECT on UserDateTimePreferences runs GETUSERDATETIMEPREFERENCES: the preferences of the signed-in user. */
    @Test
    void userDateTimePreferencesOfTheSignedInUser() throws Exception {
        try (Connection c = connect("secret"); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery("SELECT USERID, DATEFORMAT, TIMEZONE FROM UserDateTimePreferences")) {
            assertTrue(rs.next());
            assertEquals("me mm/dd/yyyy America/Los_Angeles", rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3));
            assertFalse(rs.next());
        }
    }

    /** SELECT on CompanyPreferences runs GETCOMPANYPREFERENCES: the preferences of the WHERE's application, each row carrying it. */
    @Test
    void companyPreferencesOfTheApplication() throws Exception {
        try (Connection c = connect("secret"); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(
                "SELECT Application, Preference, Value FROM CompanyPreferences WHERE Application = 'GEN'")) {
            StringBuilder rows = new StringBuilder();
            while (rs.next()) {
                rows.append(rs.getString(1)).append(' ').append(rs.getString(2)).append(' ').append(rs.getString(3)).append(';');
            }
            assertEquals("GEN DATEFORMAT MM/DD/YYYY;GEN BASECURRENCY USD;", rows.toString());
        }
    }

    @Test
    void convertTextNumbersAndBooleansWithRangeErrors() throws Exception {
        DefaultTypeConverter dc = DefaultTypeConverter.DEFAULT;
        assertEquals("12", dc.convert(12, Types.VARCHAR, 0));
        assertEquals(42, dc.convert("42", Types.INTEGER, 0));
        assertEquals(1, dc.convert("true", Types.INTEGER, 0));
        assertEquals(9000000000L, dc.convert("9000000000", Types.BIGINT, 0));
        assertEquals((short) 7, dc.convert(7.0, Types.SMALLINT, 0));
        assertEquals(new BigDecimal("3.14"), dc.convert("3.14159", Types.DECIMAL, 2));
        assertEquals(Boolean.TRUE, dc.convert("true", Types.BOOLEAN, 0));
        assertThrows(ConversionException.class, () -> dc.convert("300", Types.TINYINT, 0));
        assertThrows(ConversionException.class, () -> dc.convert("70000", Types.SMALLINT, 0));
        assertThrows(ConversionException.class, () -> dc.convert("3000000000", Types.INTEGER, 0));
        assertThrows(ConversionException.class, () -> dc.convert("12.5", Types.BIGINT, 0));
        assertThrows(ConversionException.class, () -> dc.convert("abc", Types.INTEGER, 0));
    }

    @Test
    void convertDatesTimesBinaryAndUuid() throws Exception {
        DefaultTypeConverter dc = DefaultTypeConverter.DEFAULT;
        SageDate date = (SageDate) dc.convert("2024-02-29", Types.DATE, 0);
        assertEquals(2024, date.getYear());
        assertEquals(2, date.getMonth());
        assertEquals(29, date.getDay());
        SageDate stamp = (SageDate) dc.convert("2024-03-01 13:45:10", Types.TIMESTAMP, 0);
        assertEquals(13, stamp.getHour());
        assertEquals(45, stamp.getMinute());
        assertNotNull(dc.convert("13:45:10", Types.TIME, 0));
        assertThrows(ConversionException.class, () -> dc.convert("2023-02-29", Types.DATE, 0));
        // binary text is BASE64, ConnectorRegistry's default BinaryDataFormat
        assertArrayEquals(new byte[] { 1, 2, 3 }, (byte[]) dc.convert("AQID", Types.VARBINARY, 0));
        UUID id = UUID.randomUUID();
        assertEquals(id, dc.convert(id.toString(), 66647, 0));
        assertThrows(ConversionException.class, () -> dc.convert("not-a-uuid", 66647, 0));
        assertNull(dc.convert(null, Types.INTEGER, 0));
    }

    @Test
    void castThroughTheDriver() throws Exception {
        try (Connection c = connect("secret"); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(
                "SELECT CAST(TOTALDUE AS int) AS DUE, CAST('2024-02-29' AS date) AS D, CAST(CUSTOMERID AS varchar) AS ID"
                        + " FROM Customer WHERE CUSTOMERID = 'C-1002'")) {
            assertTrue(rs.next());
            assertEquals(4140, rs.getInt(1));
            assertEquals(java.sql.Date.valueOf("2024-02-29"), rs.getDate(2));
            assertEquals("C-1002", rs.getString(3));
            assertFalse(rs.next());
        }
    }

    @Test
    void castToTinyintCutsTheFractionAndChecksTheRange() throws Exception {
        try (Connection c = connect("secret"); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(
                "SELECT CAST(1.5 AS tinyint), CAST(-2.7 AS tinyint), CAST(1.5 AS int) FROM Customer WHERE CUSTOMERID = 'C-1002'")) {
            assertTrue(rs.next());
            assertEquals(List.of(1, -2, 1), List.of(rs.getInt(1), rs.getInt(2), rs.getInt(3)));
            assertEquals("Cannot convert [300] to TINYINT.", assertThrows(SQLException.class,
                    () -> st.executeQuery("SELECT CAST(300 AS tinyint) FROM Customer")).getMessage());
        }
    }
}
