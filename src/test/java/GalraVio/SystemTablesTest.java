package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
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

/** The system tables (SysTableFactory) and the DatabaseMetaData lists over them, against the stand-in. */
class SystemTablesTest {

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

    static List<String> rows(ResultSet rs) throws SQLException {
        List<String> rows = new ArrayList<>();
        int n = rs.getMetaData().getColumnCount();
        while (rs.next()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 1; i <= n; i++) {
                sb.append(i > 1 ? "|" : "").append(rs.getString(i));
            }
            rows.add(sb.toString());
        }
        return rows;
    }

    @Test
    void everySystemTableAnswersFromWhatTheDriverHolds() throws Exception {
        String[] names = {"sys_catalogs", "sys_schemas", "sys_tables", "sys_tablecolumns", "sys_keycolumns", "sys_primarykeys",
            "sys_foreignkeys", "sys_procedures", "sys_procedureparameters", "sys_functions", "sys_functionparameters",
            "sys_indexes", "sys_connection_props", "sys_tabletypes", "sys_sqlinfo", "sys_querystats", "sys_syncstatus",
            "sys_identity", "sys_options", "sys_information", "sys_schema_files", "sys_connection_hierarchy",
            "sys_lastresultinfo", "sys_querymetrics", "sys_auth_schemes"};
        try (Connection c = connect(); Statement st = c.createStatement()) {
            for (String name : names) {
                try (ResultSet rs = st.executeQuery("SELECT * FROM " + name)) {
                    assertTrue(rs.getMetaData().getColumnCount() > 0, name);
                    rows(rs);
                }
            }
            List<String> tables = rows(st.executeQuery("SELECT TableName FROM sys_tables ORDER BY TableName DESC"));
            assertTrue(tables.containsAll(List.of("Customer", "Vendor", "SodocumentSalesOrder")), tables.toString());
            assertEquals("Vendor", tables.get(0));
            assertEquals(List.of("Customerid|VARCHAR|80", "Totaldue|DECIMAL|0"), rows(st.executeQuery(
                    "SELECT ColumnName, DataTypeName, Length FROM sys_tablecolumns WHERE TableName = 'Customer'"
                    + " AND (IsKey = TRUE OR ColumnName LIKE 'tot%')")));
            assertEquals(List.of("Vendor|Vendorid|1"), rows(st.executeQuery(
                    "SELECT TableName, ColumnName, KeySeq FROM sys_primarykeys WHERE TableName LIKE 'V%'")));
            assertEquals(List.of("Basic", "OKTA", "AzureAD", "OneLogin"), rows(st.executeQuery("SELECT * FROM sys_auth_schemes")));
            assertEquals(List.of("SELECT TableName, ColumnName, KeySeq FROM sys_primarykeys WHERE TableName LIKE 'V%'|1"),
                    rows(st.executeQuery("SELECT Query, RowsAffected FROM sys_querystats WHERE Query LIKE '%sys_primarykeys WHERE%'")));
            SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("SELECT * FROM sys_nothing"));
            assertTrue(e.getMessage().contains("[sys_nothing] does not exist"), e.getMessage());
        }
    }

    @Test
    void databaseMetaDataListsTablesColumnsAndKeys() throws Exception {
        try (Connection c = connect()) {
            DatabaseMetaData md = c.getMetaData();
            assertTrue(rows(md.getTables(null, null, "%", null)).contains("SageIntacct|SageIntacct|Vendor|TABLE|Vendor"));
            assertEquals(List.of("SageIntacct|SageIntacct|Companypreferences|TABLE|Companypreferences", "SageIntacct|SageIntacct|Customer|TABLE|Customer"), rows(md.getTables(null, null, "C%", new String[] {"TABLE"})));
            assertTrue(rows(md.getTables(null, null, "%", new String[] {"VIEW"})).contains(
                    "SageIntacct|SageIntacct|SodocumentSalesOrder|VIEW|SodocumentSalesOrder"));
            try (ResultSet rs = md.getColumns(null, null, "Customer", "%")) {
                assertTrue(rs.next());
                assertEquals("Recordno", rs.getString("COLUMN_NAME"));
                assertEquals(java.sql.Types.BIGINT, rs.getInt("DATA_TYPE"));
                assertEquals(1, rs.getInt("ORDINAL_POSITION"));
            }
            assertEquals(List.of("SageIntacct|SageIntacct|Customer|Customerid|1|PK_Customer"), rows(md.getPrimaryKeys(null, null, "Customer")));
            assertEquals(13, md.getImportedKeys(null, null, "Customer").getMetaData().getColumnCount());
            assertTrue(rows(md.getProcedures(null, null, "Get%")).contains("SageIntacct|SageIntacct|GetKeys|GetKeys|PROCEDURE"));
            try (ResultSet rs = md.getProcedureColumns(null, null, "ReverseInvoice", null)) {
                assertEquals(List.of("ReverseInvoice|Key|1|1", "ReverseInvoice|DateReversed|1|2"), rows(rs).stream()
                        .map(r -> String.join("|", java.util.Arrays.asList(r.split("\\|")).subList(2, 5)) + "|" + r.substring(r.lastIndexOf('|') + 1))
                        .collect(java.util.stream.Collectors.toList()));
            }
            assertEquals(List.of("SageIntacct"), rows(md.getCatalogs()));
            // the same metadata offers a statement's fields (FieldSuggestionProvider)
            SortList<AbstractNamedElement> fields = new FieldSuggestionProvider().listFields(null,
                    SysTableDriver.of(c.unwrap(SageIntacctConnection.class)), SqlParser.parse("SELECT * FROM Customer"));
            assertEquals("Customerid", fields.get(1).getName());
            assertEquals("Customerid", fields.get(1).getDescription());
        }
    }

    /** A document view sys_tables lists reads the object's records of its document type (other:docparid), in both modes. */
    @Test
    void documentViewGivesTheRecordsOfItsType() throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement()) {
            st.executeUpdate("INSERT INTO SODocument (DOCPARID, CUSTVENDID, WHENCREATED) VALUES ('Sales Quote', 'C-1002', '2024-05-07')");
        }
        for (String mode : new String[] {"", ";UseLegacy=false"}) {
            try (Connection c = DriverManager.getConnection("jdbc:sageintacct:URL=" + server.url()
                    + ";CompanyId=acme;User=me;Password=secret;SenderID=sender;SenderPassword=sender-pw" + mode);
                    Statement st = c.createStatement(); ResultSet rs = st.executeQuery("SELECT * FROM SodocumentSalesOrder")) {
                assertTrue(rs.next(), mode);
                assertEquals("Sales Order-1", rs.getString("DOCID"), mode);
                assertFalse(rs.next(), mode);
                assertEquals(List.of("Sales Quote-2"), rows(st.executeQuery("SELECT DOCID FROM SodocumentSalesQuote")), mode);
            }
        }
    }

    /** sys_procedureparameters and getProcedureColumns list the inputs each procedure's operation reads. */
    @Test
    void procedureParametersAreTheInputsTheOperationsRead() throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement()) {
            assertEquals(List.of("ReportName|1", "FileName|2", "InteractiveType|3"), rows(st.executeQuery(
                    "SELECT ColumnName, Ordinal FROM sys_procedureparameters WHERE ProcedureName = 'CreateCustomReportSchema'")));
            List<String> report = rows(c.getMetaData().getProcedureColumns(null, null, "RetrieveAccountBalancesReport", null));
            assertEquals(46, report.size());
            assertTrue(report.get(1).contains("|RetrieveAccountBalancesReport|startdate|"), report.get(1));
            assertTrue(rows(c.getMetaData().getProcedureColumns(null, null, "CreateAccountBalanceReportSchema", null)).get(0)
                    .contains("|CreateAccountBalanceReportSchema|TableName|"));
        }
    }

    /** Aggregates, GROUP BY and ORDER BY an alias over a system table's rows (SelectEvaluator). */
    @Test
    void systemTableRowsAreCountedAndGrouped() throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement()) {
            assertEquals(List.of("3"), rows(st.executeQuery(
                    "SELECT COUNT(*) FROM sys_procedureparameters WHERE ProcedureName = 'CreateCustomReportSchema'")));
            assertEquals(List.of("RefreshAccessToken|1", "ReverseInvoice|2"), rows(st.executeQuery(
                    "SELECT ProcedureName, COUNT(*) AS N FROM sys_procedureparameters WHERE ProcedureName LIKE 'Re%'"
                    + " GROUP BY ProcedureName HAVING COUNT(*) < 4 ORDER BY N, ProcedureName")));
        }
    }

    @Test
    void procedureColumnSetReadsByPositionAndNameAndSorts() throws Exception {
        ProcedureColumnSet set = new ProcedureColumnSet(new ProcedureColumn[] {
            new ProcedureColumn(null, null, "GetKeys", "Table", java.sql.Types.VARCHAR, 255, 0, false, DatabaseMetaData.procedureColumnIn, 2),
            new ProcedureColumn(null, null, "GetKeys", "Id", java.sql.Types.INTEGER, 10, 0, true, DatabaseMetaData.procedureColumnIn, 1),
            new ProcedureColumn(null, null, "Auth", "Url", java.sql.Types.VARCHAR, 0, 0, true, DatabaseMetaData.procedureColumnOut, 1)});
        assertEquals(1, set.findColumnIndex("getkeys", "ID"));
        assertEquals(2, set.findColumnIndex("url"));
        assertEquals(-1, set.findColumnIndex("Auth", null));
        set.sort();
        assertEquals(List.of("Id", "Table", "Url"), List.of(set.getColumnName(0), set.getColumnName(1), set.getColumnName(2)));
        set.setSortMode(2);
        set.sort();
        assertEquals(List.of("Url", "Id", "Table"), List.of(set.getColumnName(0), set.getColumnName(1), set.getColumnName(2)));
        assertEquals(DatabaseMetaData.procedureColumnOut, set.getDirection(0));
        ConversionException bad = assertThrows(ConversionException.class, () -> set.getColumn(5));
        assertTrue(bad.getMessage().contains("Invalid parameter index [5] for procedure 'Auth'"), bad.getMessage());
        bad = assertThrows(ConversionException.class, () -> set.getValueByName("nope", "x"));
        assertTrue(bad.getMessage().contains("Invalid parameter name 'nope' for procedure 'Auth'"), bad.getMessage());
        bad = assertThrows(ConversionException.class, () -> new ProcedureColumnSet().getColumn(0));
        assertTrue(bad.getMessage().contains("Invalid parameter index [0]."), bad.getMessage());
    }

    /** A closed connection that the program drops is collected, with its system-table data. */
    @Test
    void closedConnectionIsCollected() throws Exception {
        Connection c = connect();
        try (Statement st = c.createStatement()) {
            rows(st.executeQuery("SELECT TableName FROM sys_tables"));
        }
        c.close();
        java.lang.ref.WeakReference<Connection> ref = new java.lang.ref.WeakReference<>(c);
        c = null;
        for (int i = 0; i < 50 && ref.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertNull(ref.get());
    }
}
