package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class XmlDocumentFieldsTest {

    private static final String XML = "<a>\n  <x>1</x>\n  <y>two</y>\n  <x>3</x>\n  <b><c> true </c></b>\n</a>";

    @Test
    void readAndSetFieldsByPath() {
        XmlDocumentBase doc = new XmlDocumentBase(null, null) { };
        doc.setData(XML);
        assertEquals("/", doc.getField("XPath"));
        assertEquals("1", doc.getField("XChildCount"));

        doc.setField("XPath", "/a");
        assertEquals("4", doc.getField("XChildCount"));
        assertEquals("y", doc.getField("XChildName[1]"));
        assertEquals("two", doc.getField("XChildXText[1]"));
        assertEquals("", doc.getField("XChildName[4]"));
        assertEquals("", doc.getField("XChildName[-1]"));

        // "[4]" is the fourth child element whatever its name; a relative path starts at the current node
        doc.setField("xpath", "/a/[4]/c");
        assertEquals("true", doc.getField("XText"));
        assertEquals("c", doc.getField("XElement"));
        assertEquals("/a/b", doc.getField("XParent"));
        assertTrue(doc.isTrueValue());
        doc.setIndexedXPath("/a", 3, "");
        assertEquals("/a/x[2]", doc.getField("XPath"));
        assertEquals(3, doc.getIntValue());
        doc.setField("XPath", "../y");
        assertEquals("<y>two</y>", doc.getField("XSubTree"));

        ByteAccumulator into = new ByteAccumulator();
        assertTrue(doc.readXPathInto("/a/x[last()]", into));
        assertEquals("3", into.getText());
        assertEquals("/a/y", doc.getXPath());
        assertFalse(doc.hasXPath("/a/z"));

        // the parser does not resolve on set, so a missing path fails on the read
        doc.setField("XPath", "/a/z");
        assertThrows(PacketException.class, () -> doc.getField("XText"));
        assertThrows(PacketException.class, () -> doc.getField("NoSuchField"));
    }

    @Test
    void whitespaceIsKeptOnlyWhenAskedAndResetClearsTheTree() {
        XmlDocumentBase doc = new XmlDocumentBase(null, null) { };
        assertEquals("False", doc.getField("XMLPreserveWhitespace"));
        doc.setField("XMLPreserveWhitespace", "True");
        doc.setData(XML);
        doc.setField("XPath", "/a/b/c");
        assertEquals(" true ", doc.getField("XText"));
        assertFalse(doc.isTrueValue());

        assertEquals("", doc.getField("ResetBuilderAndParser"));
        assertThrows(PacketException.class, () -> doc.getField("XText"));
        assertThrows(PacketException.class, () -> doc.setData("<a><b></a>"));
    }

    @Test
    void lazyValuePopulatesOnEveryRead() throws Exception {
        int[] reads = {0};
        LazyValue lazy = new LazyValue("k1") {
            @Override
            public void populate(Document endPoint, String aKey) {
                reads[0]++;
                if (endPoint != null) {
                    endPoint.getDocumentElement().setAttribute("key", aKey);
                }
            }
        };
        assertNull(lazy.getValue());
        Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        d.appendChild(d.createElement("r"));
        lazy.setValue(d);
        assertEquals("k1", lazy.getValue().getDocumentElement().getAttribute("key"));
        assertEquals(2, reads[0]);
    }
}
