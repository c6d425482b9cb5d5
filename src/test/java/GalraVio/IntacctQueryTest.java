package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Paths;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.IntacctStandIn;

/** The SELECT path (EntityQuery → XmlQueryHandler) against the Intacct stand-in, from a built context. */
class IntacctQueryTest {

    static IntacctStandIn server;

    @BeforeAll
    static void start() throws Exception {
        server = new IntacctStandIn(Paths.get("stubs/data"), "sender", "sender-pw", "acme", "me", "secret").start(0);
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    static SageIntacctConnection connect(String extra) throws Exception {
        return new SageIntacctConnection("jdbc:sageintacct:", "URL=" + server.url()
                + ";CompanyId=acme;User=me;Password=secret;SenderID=sender;SenderPassword=sender-pw;PageSize=7" + extra);
    }

    @Test
    void allRowsAcrossPagesLegacy() throws Exception {
        CustomFieldValue[] rows = ProcedureContext.select(connect(""), SqlParser.parse("SELECT * FROM Customer"));
        assertEquals(40, rows.length);
        assertEquals("C-1000", rows[0].get("customerid"));
        assertEquals("C-1039", rows[39].get("customerid"));
    }

    @Test
    void allRowsAcrossPagesWithQueryOffset() throws Exception {
        CustomFieldValue[] rows = ProcedureContext.select(connect(";UseLegacy=false"), SqlParser.parse("SELECT * FROM Customer"));
        assertEquals(40, rows.length);
        assertEquals("C-1039", rows[39].get("customerid"));
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("<offset>35</offset>")));
    }

    @Test
    void filterSortAndLimitReachTheServer() throws Exception {
        for (String mode : new String[] { "", ";UseLegacy=false" }) {
            server.requests().clear();
            CustomFieldValue[] rows = ProcedureContext.select(connect(mode), SqlParser.parse(
                    "SELECT CUSTOMERID, NAME FROM Customer WHERE NAME LIKE 'A%' AND STATUS = 'active' ORDER BY NAME LIMIT 5"));
            String names = "";
            for (CustomFieldValue row : rows) {
                names += row.get("name") + ";";
            }
            assertEquals("Acme Corp;Alpine Industries;Amber Traders;Apex Partners;Argo Corp;", names, mode);
            String request = String.join("", server.requests());
            if (mode.isEmpty()) {
                assertTrue(request.contains("<query>(NAME LIKE 'A%' and STATUS = 'T')</query>"), request);
            } else {
                assertTrue(request.replaceAll("\\s", "").contains(
                        "<and><like><field>NAME</field><value>A%</value></like><equalto><field>STATUS</field><value>active</value></equalto></and>"), request);
                assertTrue(request.replaceAll("\\s", "").contains("<order><field>NAME</field><ascending/></order>"), request);
            }
        }
    }

    @Test
    void unknownTableAndRefusedLoginGiveTheServiceError() throws Exception {
        ConversionException unknown = assertThrows(ConversionException.class,
                () -> ProcedureContext.select(connect(""), SqlParser.parse("SELECT * FROM Nope")));
        assertEquals("[DL02000001] Object definition Nope not found. There was an error processing the request..",
                unknown.getMessage());
        SageIntacctConnection refused = new SageIntacctConnection("jdbc:sageintacct:", "URL=" + server.url()
                + ";CompanyId=acme;User=me;Password=wrong;SenderID=sender;SenderPassword=sender-pw");
        ConversionException login = assertThrows(ConversionException.class,
                () -> ProcedureContext.select(refused, SqlParser.parse("SELECT * FROM Vendor")));
        assertTrue(login.getMessage().startsWith("[XL03000006] Sign-in information is incorrect."), login.getMessage());
    }

    @Test
    void withoutSenderTheHiddenPasswordIsNotDecoded() throws Exception {
        SageIntacctConnection noSender = new SageIntacctConnection("jdbc:sageintacct:", "URL=" + server.url()
                + ";CompanyId=acme;User=me;Password=secret");
        ConversionException e = assertThrows(ConversionException.class,
                () -> ProcedureContext.select(noSender, SqlParser.parse("SELECT * FROM Vendor")));
        assertTrue(e.getMessage().startsWith("Hidden strings are not decoded"), e.getMessage());
    }

    @Test
    void jsonAnswersArePagedByTheirSize() throws Exception {
        server.requests().clear();
        CustomFieldValue[] rows = ProcedureContext.select(connect(";ReturnFormatAsXML=false"),
                SqlParser.parse("SELECT VENDORID, NAME FROM Vendor"));
        assertEquals(25, rows.length);
        assertEquals("V-524", rows[24].get("vendorid"));
        String requests = String.join("", server.requests());
        assertTrue(requests.contains("<returnFormat>json</returnFormat>") && requests.contains("<readMore>"), requests);
    }

    @Test
    void inListNullTestsAndComparisonsFilterInBothModes() throws Exception {
        for (String mode : new String[] { "", ";UseLegacy=false" }) {
            SageIntacctConnection c = connect(mode);
            assertEquals(2, ProcedureContext.select(c, SqlParser.parse(
                    "SELECT CUSTOMERID FROM Customer WHERE CUSTOMERID IN ('C-1001', 'C-1003')")).length, mode);
            assertEquals(0, ProcedureContext.select(c, SqlParser.parse(
                    "SELECT CUSTOMERID FROM Customer WHERE CUSTTYPE IS NULL")).length, mode);
            assertEquals(4, ProcedureContext.select(c, SqlParser.parse(
                    "SELECT CUSTOMERID FROM Customer WHERE CUSTTYPE IS NOT NULL AND RECORDNO <= 103")).length, mode);
            assertEquals(32, ProcedureContext.select(c, SqlParser.parse(
                    "SELECT CUSTOMERID FROM Customer WHERE NAME NOT LIKE 'A%'")).length, mode);
            // a value's quotes and & reach the server escaped once
            server.requests().clear();
            assertEquals(1, ProcedureContext.select(c, SqlParser.parse(
                    "SELECT CUSTOMERID FROM Customer WHERE NAME = 'Acme Corp' OR NAME = 'say \"hi\" & O''Brien'")).length, mode);
            assertTrue(String.join("", server.requests()).contains("say &quot;hi&quot; &amp; O\\'Brien"), mode);
        }
    }

    @Test
    void offsetAcrossPages() throws Exception {
        for (String mode : new String[] { "", ";UseLegacy=false" }) {
            CustomFieldValue[] rows = ProcedureContext.select(connect(mode), SqlParser.parse(
                    "SELECT CUSTOMERID FROM Customer LIMIT 20 OFFSET 2"));
            assertEquals(20, rows.length, mode);
            assertEquals("C-1002", rows[0].get("customerid"), mode);
            assertEquals("C-1021", rows[19].get("customerid"), mode);
        }
    }

    @Test
    void legacySortByAColumnNotSelected() throws Exception {
        CustomFieldValue[] rows = ProcedureContext.select(connect(""), SqlParser.parse(
                "SELECT ACCOUNTNO FROM GLACCOUNT ORDER BY TITLE DESC LIMIT 2"));
        assertEquals("6200", rows[0].get("accountno"));
        assertEquals("6400", rows[1].get("accountno"));
    }
}
