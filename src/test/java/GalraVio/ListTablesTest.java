package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.IntacctStandIn;

/** The table and column lists (LIST_TABLES: ListTablesOperation, TableMetadataProvider; LIST_COLUMNS) against the stand-in. */
class ListTablesTest {

    IntacctStandIn server;

    @BeforeEach
    void start() throws Exception {
        server = new IntacctStandIn(Paths.get("stubs/data"), "sender", "sender-pw", "acme", "me", "secret").start(0);
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    Map<String, CustomFieldValue> tables(String extra) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:sageintacct:URL=" + server.url()
                + ";CompanyId=acme;User=me;Password=secret;SenderID=sender;SenderPassword=sender-pw" + extra)) {
            Hashtable<String, Object> objects = new Hashtable<>();
            objects.put("connection", c.unwrap(SageIntacctConnection.class));
            Map<String, CustomFieldValue> byName = new HashMap<>();
            for (CustomFieldValue row : ProcedureContext.run("intacctadoListTables", new ListTablesOperation(),
                    new CustomFieldValue(), objects)) {
                byName.put(row.get("tablename"), row);
            }
            assertTrue(server.requests().get(server.requests().size() - 1).contains("<object>*</object>"));
            return byName;
        }
    }

    @Test
    void listsTablesAndDocumentViews() throws Exception {
        Map<String, CustomFieldValue> tables = tables("");
        assertEquals("TABLE", tables.get("Customer").get("TableType"));
        assertEquals("true", tables.get("Customer").get("IsInsertable"));
        // a document object becomes one view per document type, named with the type's spaces removed
        CustomFieldValue orders = tables.get("SodocumentSalesOrder");
        assertEquals("VIEW", orders.get("TableType"));
        assertEquals("Sales Order", orders.get("other:docparid"));
    }

    @Test
    void readOnlyConnectionListsNoWritableTables() throws Exception {
        // a writable table is still listed for reading, as a view that takes no writes
        CustomFieldValue customer = tables(";Readonly=true").get("Customer");
        assertEquals("VIEW", customer.get("TableType"));
        assertEquals("false", customer.get("IsInsertable"));
    }

    @Test
    void constructionSubscriptionListsEveryRateTable(@TempDir Path data) throws Exception {
        try (java.util.stream.Stream<Path> files = Files.list(Paths.get("stubs/data"))) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Files.copy(f, data.resolve(f.getFileName()));
            }
        }
        Files.writeString(data.resolve("RATETABLE.csv"), "RECORDNO:integer,RATETABLEID:text\n");
        Files.writeString(data.resolve("RATETABLEAPENTRY.csv"), "RECORDNO:integer,RATETABLEID:text\n");
        server.stop();
        server = new IntacctStandIn(data, "sender", "sender-pw", "acme", "me", "secret").start(0);
        Map<String, CustomFieldValue> tables = tables(";EnableSubscriptions=CONSTRUCTION");
        assertTrue(tables.containsKey("Ratetableapentry"), tables.keySet().toString());
        assertTrue(tables.containsKey("Ratetable"), tables.keySet().toString());
    }

    @Test
    void driverMetadataListsTablesAndColumns() throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:sageintacct:URL=" + server.url()
                + ";CompanyId=acme;User=me;Password=secret;SenderID=sender;SenderPassword=sender-pw")) {
            java.sql.DatabaseMetaData meta = c.getMetaData();
            Map<String, String> types = new HashMap<>();
            try (java.sql.ResultSet rs = meta.getTables(null, null, "%", null)) {
                while (rs.next()) {
                    types.put(rs.getString("TABLE_NAME"), rs.getString("TABLE_TYPE"));
                }
            }
            assertEquals("TABLE", types.get("Customer"));
            assertEquals("VIEW", types.get("SodocumentSalesOrder"));
            Map<String, Integer> columns = new HashMap<>();
            try (java.sql.ResultSet rs = meta.getColumns(null, null, "Customer", "%")) {
                while (rs.next()) {
                    columns.put(rs.getString("COLUMN_NAME"), rs.getInt("DATA_TYPE"));
                }
            }
            // the names and types as KeyHelper gives the listed ones: currency is decimal, integer is long, text is string
            assertEquals(java.sql.Types.BIGINT, columns.get("Recordno"));
            assertEquals(java.sql.Types.DECIMAL, columns.get("Totaldue"));
            assertEquals(java.sql.Types.VARCHAR, columns.get("Customerid"));
        }
    }
}
