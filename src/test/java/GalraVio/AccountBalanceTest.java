package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.IntacctStandIn;

/** The account-balance jobs through the driver against the stand-in. */
class AccountBalanceTest {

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
                + ";CompanyId=acme;User=me;Password=secret;SenderID=sender;SenderPassword=sender-pw;UseHTTPTestFile=true");
    }

    String lastRequest() {
        return server.requests().get(server.requests().size() - 1);
    }

    @Test
    void accountBalanceTableBetweenDates() throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery("SELECT * FROM AccountBalance WHERE StartDate = '2024-02-01' AND EndDate = '2024-02-29' AND GLAccountNo = '1000'")) {
            assertTrue(lastRequest().contains("<get_accountbalances>"), lastRequest());
            assertTrue(lastRequest().contains("<glaccountno>1000</glaccountno>"));
            assertTrue(rs.next());
            assertEquals("1000", rs.getString("GLACCOUNTNO"));
            assertEquals(0, new BigDecimal("500.00").compareTo(rs.getBigDecimal("STARTBALANCE")));
            assertEquals(0, new BigDecimal("250.00").compareTo(rs.getBigDecimal("DEBITS")));
            assertEquals(0, new BigDecimal("120.00").compareTo(rs.getBigDecimal("CREDITS")));
            assertEquals(0, new BigDecimal("630.00").compareTo(rs.getBigDecimal("ENDBALANCE")));
            assertFalse(rs.next());
        }
    }

    @Test
    void accountBalanceWithoutDatesOrPeriodIsRefused() throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement()) {
            // without dates the request names a reporting period (the code sends the missing one as "null")
            SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("SELECT * FROM AccountBalance"));
            assertTrue(lastRequest().contains("<reportingperiodname>null</reportingperiodname>"));
            assertTrue(e.getMessage().contains("Reporting period null not found"), e.getMessage());
        }
    }

    @Test
    void byDimensionsReportQueuedThenPolled() throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery("SELECT GLACCOUNTNO, DEBITS, CREDITS FROM AccountBalanceReport WHERE StartDate = '2024-01-01' AND EndDate = '2024-03-31' AND LocationId = 'SF'")) {
            // readReport gives the report ID; readMore answers PENDING once, then the rows
            long polls = server.requests().stream().filter(r -> r.contains("<reportId>")).count();
            assertEquals(2, polls);
            assertTrue(rs.next());
            assertEquals("1000", rs.getString(1));
            assertEquals(0, new BigDecimal("325.00").compareTo(rs.getBigDecimal(2)));
            assertTrue(rs.next());
            assertEquals("4000", rs.getString(1));
            assertEquals(0, new BigDecimal("325.00").compareTo(rs.getBigDecimal(3)));
            assertFalse(rs.next());
        }
    }

    @Test
    void byDimensionsReportSynchronous() throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery("SELECT GLACCOUNTNO, ENDBALANCE FROM AccountBalanceReport WHERE ReportingPeriodName = 'Month Ended February 2024' AND GLAccountNo = '1010' AND SynchronousReportMode = 'true'")) {
            assertFalse(lastRequest().contains("<readReport"));
            assertTrue(lastRequest().contains("<get_accountbalancesbydimensions>"));
            assertTrue(rs.next());
            assertEquals(0, new BigDecimal("120.00").compareTo(rs.getBigDecimal("ENDBALANCE")));
            assertFalse(rs.next());
        }
    }

    @Test
    void byDimensionsReportGivesEveryRowWithTheQueryDatesInBothModes() throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement()) {
            for (String mode : new String[] {"", " AND SynchronousReportMode = 'true'"}) {
                try (ResultSet rs = st.executeQuery("SELECT GLACCOUNTNO, STARTDATE, ENDDATE FROM AccountBalanceReport"
                        + " WHERE StartDate = '2024-01-01' AND EndDate = '2024-03-31' AND DepartmentId = 'OPS'" + mode)) {
                    StringBuilder rows = new StringBuilder();
                    while (rs.next()) {
                        rows.append(rs.getString(1)).append(' ').append(rs.getDate(2)).append(' ').append(rs.getDate(3)).append(';');
                    }
                    assertEquals("1000 2024-01-01 2024-03-31;1010 2024-01-01 2024-03-31;4000 2024-01-01 2024-03-31;", rows.toString(), mode);
                }
            }
        }
    }

    @Test
    void byDimensionsReportWithoutDatesOrPeriodIsRefused() throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement()) {
            SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("SELECT * FROM AccountBalanceReport WHERE GLAccountNo = '1000'"));
            assertTrue(e.getMessage().contains("requires either startdate AND  enddate OR a reportingperiodname"), e.getMessage());
        }
    }

    @Test
    void retrieveAccountBalancesReportProcedure() throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery("EXEC RetrieveAccountBalancesReport EndDate = '2024-01-31', StartDate = '2024-01-01', DepartmentId = 'SALES'")) {
            // the arguments go in the report's own order: startdate before enddate
            String request = server.requests().stream().filter(r -> r.contains("<readReport")).findFirst().get();
            assertTrue(request.indexOf("<StartDate>") < request.indexOf("<EndDate>"), request);
            assertTrue(rs.next());
            assertEquals("1000", rs.getString("GLACCOUNTNO"));
            assertEquals(0, new BigDecimal("500.00").compareTo(new BigDecimal(rs.getString("ENDBALANCE"))));
            assertTrue(rs.next());
            assertEquals("4000", rs.getString("GLACCOUNTNO"));
            assertFalse(rs.next());
        }
    }

    @Test
    void trialBalancesByDepartment() throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery("SELECT DEPARTMENTID, GLACCOUNTNO, ENDBALANCE FROM TrialBalancesDepartmentDetail WHERE ReportingPeriodName = 'Month Ended February 2024'")) {
            assertTrue(lastRequest().contains("<reportingperiodname>Month Ended February 2024</reportingperiodname>"));
            assertTrue(lastRequest().contains("<showdeptdetail>true</showdeptdetail>"));
            StringBuilder rows = new StringBuilder();
            while (rs.next()) {
                rows.append(rs.getString(1)).append(' ').append(rs.getString(2)).append(' ').append(rs.getBigDecimal(3).stripTrailingZeros().toPlainString()).append(';');
            }
            // February: OPS moved 250 from 4000 to 1000 and 120 from 1000 to 1010; SALES has only January's opening balances
            assertEquals("OPS 1000 130;OPS 1010 120;OPS 4000 -250;SALES 1000 500;SALES 4000 -500;", rows.toString());
        }
    }

    @Test
    void trialBalancesWithoutDatesOrPeriodIsRefused() throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement()) {
            SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("SELECT * FROM TrialBalances"));
            assertTrue(e.getMessage().contains("must be specified to query TrialBalances"), e.getMessage());
        }
    }

    @Test
    void reportSchemaProceduresCheckTheirDatesThenTheLicence() throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement()) {
            SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("EXEC CreateTrialBalancesReportSchema TableName = 'TrialBalances', FileName = 'tb'"));
            assertTrue(e.getMessage().contains("CreateTrialBalancesReport requires either startdate AND  enddate OR a reportingperiodname"), e.getMessage());
            // with a period the schema needs the licensed createschema feature, and no licence is installed
            e = assertThrows(SQLException.class, () -> st.executeQuery("EXEC CreateAccountBalanceReportSchema TableName = 'AccountBalanceReport', ReportingPeriodName = 'Month Ended March 2024'"));
            assertTrue(e.getMessage().contains("createschema feature needed by CreateSchema is not licensed"), e.getMessage());
        }
    }
}
