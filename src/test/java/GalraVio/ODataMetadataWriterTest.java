package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class ODataMetadataWriterTest {

    private static ODataArguments table(String name, String[][] cols) {
        ODataArguments row = new ODataArguments();
        row.add("odata:table", name);
        for (String[] c : cols) {
            row.add("odata:cname", c[0]);
            row.add("odata:cdatatype", c[1]);
            row.add("odata:csize", c[2]);
            row.add("odata:iskey", c[3]);
            row.add("odata:isnullable", "true");
            row.add("odata:relationships", c[4]);
        }
        return row;
    }

    private static Document metadata(double version, ODataRequest req) throws Exception {
        ODataMetadataWriter w = new ODataMetadataWriter();
        w.setVersion(version);
        w.write(req, table("Customers", new String[][] {
                {"[Id]", "int", "", "true", ""},
                {"Name", "varchar", "50", "false", ""},
                {"Created", "datetime", "", "false", "Orders:Orders:0"}}));
        w.write(req, table("Orders", new String[][] {
                {"OrderId", "long", "", "true", ""},
                {"Day", "date", "", "false", ""}}));
        ODataArguments action = new ODataArguments();
        action.add("odata:type", "action");
        action.add("odata:action", "Reset");
        action.add("odata:pname", "Scope");
        action.add("odata:prequired", "true");
        action.add("odata:pmode", "input");
        action.add("odata:pname", "Result");
        action.add("odata:prequired", "false");
        action.add("odata:pmode", "output");
        w.write(req, action);
        w.close(req);
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        byte[] out = ((ByteArrayOutputStream) req.getOutput()).toByteArray();
        return f.newDocumentBuilder().parse(new ByteArrayInputStream(out));
    }

    @Test
    void edmxForEachVersionIsWellFormedWithTypesKeysAndProperties() throws Exception {
        XPath xp = XPathFactory.newInstance().newXPath();
        String schema = "/*[local-name()='Edmx']/*[local-name()='DataServices']/*[local-name()='Schema']";
        for (double version : new double[] {2.0, 3.0, 4.0}) {
            ODataRequest req = new ODataRequest(new ByteArrayOutputStream(), null);
            ODataArguments headers = new ODataArguments();
            req.setProperty("_httpheaders", headers);
            Document doc = metadata(version, req);
            String v = " in " + version;
            assertEquals("application/xml;charset=utf-8", headers.getValue("Content-Type"));
            assertEquals("DefaultDB", xp.evaluate(schema + "/@Namespace", doc), v);
            String cust = schema + "/*[local-name()='EntityType'][@Name='Customers']";
            assertEquals("Id", xp.evaluate(cust + "/*[local-name()='Key']/*[local-name()='PropertyRef']/@Name", doc), v);
            assertEquals("Edm.Int32", xp.evaluate(cust + "/*[local-name()='Property'][@Name='Id']/@Type", doc), v);
            assertEquals("false", xp.evaluate(cust + "/*[local-name()='Property'][@Name='Id']/@Nullable", doc), v);
            assertEquals("50", xp.evaluate(cust + "/*[local-name()='Property'][@Name='Name']/@MaxLength", doc), v);
            assertEquals(version >= 4.0 ? "Edm.DateTimeOffset" : "Edm.DateTime",
                    xp.evaluate(cust + "/*[local-name()='Property'][@Name='Created']/@Type", doc), v);
            String ord = schema + "/*[local-name()='EntityType'][@Name='Orders']";
            assertEquals("OrderId", xp.evaluate(ord + "/*[local-name()='Key']/*[local-name()='PropertyRef']/@Name", doc), v);
            assertEquals(version >= 4.0 ? "Edm.Date" : "Edm.DateTime",
                    xp.evaluate(ord + "/*[local-name()='Property'][@Name='Day']/@Type", doc), v);
            String container = schema + "/*[local-name()='EntityContainer']";
            assertEquals("DefaultDB.Orders", xp.evaluate(container + "/*[local-name()='EntitySet'][@Name='Orders']/@EntityType", doc), v);
            String nav = cust + "/*[local-name()='NavigationProperty'][@Name='Orders']";
            if (version >= 4.0) {
                assertEquals("Collection(DefaultDB.Orders)", xp.evaluate(nav + "/@Type", doc));
                assertEquals("DefaultDB.Reset", xp.evaluate(container + "/*[local-name()='ActionImport']/@Action", doc));
                assertEquals("Collection(DefaultDB.ResetOutput)", xp.evaluate(schema + "/*[local-name()='Action']/*[local-name()='ReturnType']/@Type", doc));
            } else {
                // the navigation property names the association written before the container
                String assoc = xp.evaluate(nav + "/@Relationship", doc);
                assertEquals("DefaultDB.DefaultDB_Customers_Orders_1", assoc, v);
                assertEquals("*", xp.evaluate(schema + "/*[local-name()='Association'][@Name='DefaultDB_Customers_Orders_1']/*[local-name()='End'][@Role='Orders_Customers']/@Multiplicity", doc), v);
                assertEquals(assoc, xp.evaluate(container + "/*[local-name()='AssociationSet']/@Association", doc), v);
                assertEquals("In", xp.evaluate(container + "/*[local-name()='FunctionImport'][@Name='Reset']/*[local-name()='Parameter']/@Mode", doc), v);
            }
            assertEquals("Edm.String", xp.evaluate(schema + "/*[local-name()='ComplexType'][@Name='ResetOutput']/*[local-name()='Property']/@Type", doc), v);
        }
    }

    @Test
    void aFailedWriteClearsTheThreadsContextAndRaisesTheError() {
        ExecutionContext ctx = new ExecutionContext();
        ctx.getContext().put("partial", "state");
        CurrentContext.set(ctx);
        try {
            ODataRequest req = new ODataRequest(new java.io.OutputStream() {
                @Override
                public void write(int b) throws java.io.IOException {
                    throw new java.io.IOException("disk full");
                }
            }, null);
            ConversionException ex = assertThrows(ConversionException.class, () -> new ODataMetadataWriter().write(req,
                    table("T", new String[][] {{"Id", "int", "", "true", ""}})));
            assertEquals("disk full", ex.getMessage());
            assertTrue(ctx.getContext().isEmpty());
        } finally {
            CurrentContext.set(null);
        }
    }

    @Test
    void navigationPropertiesOfEveryColumnNameWrittenAssociations() throws Exception {
        ODataRequest req = new ODataRequest(new ByteArrayOutputStream(), null);
        req.setProperty("_httpheaders", new ODataArguments());
        ODataMetadataWriter w = new ODataMetadataWriter();
        w.setVersion(3.0);
        w.write(req, table("Orders", new String[][] {
                {"Id", "int", "", "true", ""},
                {"CustomerId", "int", "", "false", "Customer:Customers:1"},
                {"VendorId", "int", "", "false", "Vendor:Vendors:1"}}));
        w.close(req);
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(
                ((ByteArrayOutputStream) req.getOutput()).toByteArray()));
        XPath xp = XPathFactory.newInstance().newXPath();
        String schema = "/*[local-name()='Edmx']/*[local-name()='DataServices']/*[local-name()='Schema']";
        for (String nav : new String[] {"Customer", "Vendor"}) {
            String assoc = xp.evaluate(schema + "/*[local-name()='EntityType']/*[local-name()='NavigationProperty'][@Name='"
                    + nav + "']/@Relationship", doc);
            assertEquals("1", xp.evaluate("count(" + schema + "/*[local-name()='Association'][@Name='"
                    + assoc.substring("DefaultDB.".length()) + "'])", doc), nav);
        }
    }
}
