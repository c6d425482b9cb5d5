package GalraVio;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Reads an XML text by paths: "/a/b[2]/c" selects an element (indexes count from 1, no index means the
 * first); the selected element's child elements are then read by position.
 */
public class XmlReader {

    private String input = "";
    private boolean ignoreWhitespace;
    private boolean ignoreNamespaces;
    private Element document;
    private Element selected;

    public void setInput(String input) {
        this.input = input == null ? "" : input;
    }

    public void setIgnoreWhitespace(boolean ignore) {
        this.ignoreWhitespace = ignore;
    }

    public void setIgnoreNamespaces(boolean ignore) {
        this.ignoreNamespaces = ignore;
    }

    public void parse() throws ConversionException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(!ignoreNamespaces);
            factory.setIgnoringElementContentWhitespace(ignoreWhitespace);
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(input))).getDocumentElement();
            selected = document;
        } catch (Exception e) {
            throw ErrorFactory.create(ErrorCategory.DATA_SOURCE, "Invalid XML: {0}", e.getMessage());
        }
    }

    private Element find(String path) {
        Element current = null;
        for (String part : path.split("/")) {
            if (part.length() == 0) {
                continue;
            }
            String name = part;
            int index = 1;
            int bracket = part.indexOf('[');
            if (bracket > 0 && part.endsWith("]")) {
                name = part.substring(0, bracket);
                index = Integer.parseInt(part.substring(bracket + 1, part.length() - 1).trim());
            }
            if (current == null) {
                if (document == null || !localName(document).equals(name) || index != 1) {
                    return null;
                }
                current = document;
                continue;
            }
            Element next = null;
            int seen = 0;
            for (Element child : elements(current)) {
                if (localName(child).equals(name) && ++seen == index) {
                    next = child;
                    break;
                }
            }
            if (next == null) {
                return null;
            }
            current = next;
        }
        return current;
    }

    public boolean hasPath(String path) {
        return find(path) != null;
    }

    public void selectPath(String path) throws ConversionException {
        Element e = find(path);
        if (e == null) {
            throw ErrorFactory.create(ErrorCategory.DATA_SOURCE, "XML path not found: {0}", path);
        }
        selected = e;
    }

    public int getChildCount() {
        return elements(selected).size();
    }

    public String getChildName(int index) {
        return localName(elements(selected).get(index));
    }

    public String getChildValue(int index) {
        String text = elements(selected).get(index).getTextContent();
        return ignoreWhitespace ? text.trim() : text;
    }

    private static String localName(Element e) {
        String name = e.getLocalName() != null ? e.getLocalName() : e.getTagName();
        int colon = name.indexOf(':');
        return colon >= 0 ? name.substring(colon + 1) : name;
    }

    private static ArrayList<Element> elements(Element parent) {
        ArrayList<Element> list = new ArrayList<Element>();
        if (parent != null) {
            for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    list.add((Element) n);
                }
            }
        }
        return list;
    }
}
