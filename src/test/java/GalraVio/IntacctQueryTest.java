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
}
