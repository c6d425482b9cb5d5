package GalraVio;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * An XML document parsed by the JDK's DOM parser, with a current node chosen by a path.
 * Paths: "/" is the document, "/a/b" the first b in the root a, "b[2]" the second b child,
 * "[2]" the second child element whatever its name, "[last()]" the last, ".." the parent and "."
 * the node itself; a path without a leading "/" starts at the current node.
 * Settings (config "Name=value"): PreserveWhitespace (false drops white-space-only text and trims
 * texts), ResolveXPathOnSet (true makes setXPath fail at once on a path that does not exist;
 * false leaves the error to the first read), StringProcessingOptions (kept). reset() restores
 * them.
 */
public class XmlDocument
{
    private Object parent;
    private Object param;

    private boolean buildDom;
    private boolean preserveWhitespace;
    private boolean resolveXPathOnSet;
    private int stringProcessingOptions;

    private String input;
    private Document doc;
    private String xPath;

    public XmlDocument(Object pParent, Object pParam)
    {
        parent = pParent;
        param = pParam;
        reset();
    }

    /**
     * Drops the input, the tree and the settings.
     */
    public void reset() {
        buildDom = true;
        preserveWhitespace = false;
        resolveXPathOnSet = true;
        stringProcessingOptions = 0;
        input = "";
        doc = null;
        xPath = "/";
    }

    /**
     * Whether parse keeps the tree (false only checks the input is well-formed).
     */
    public void setBuildDom(boolean b) {
        buildDom = b;
    }

    /**
     * "Name=value" sets a setting and returns ""; "Name" returns its value.
     */
    public String config(String setting) throws PacketException {
        int eq = setting.indexOf('=');
        String name = (eq < 0 ? setting : setting.substring(0, eq)).trim();
        String value = eq < 0 ? null : setting.substring(eq + 1).trim();
        if (name.equalsIgnoreCase("PreserveWhitespace")) {
            if (value == null) return String.valueOf(preserveWhitespace);
            preserveWhitespace = LookupUtils.parseBoolean(value, false);
        } else if (name.equalsIgnoreCase("ResolveXPathOnSet")) {
            if (value == null) return String.valueOf(resolveXPathOnSet);
            resolveXPathOnSet = LookupUtils.parseBoolean(value, true);
        } else if (name.equalsIgnoreCase("StringProcessingOptions")) {
            if (value == null) return String.valueOf(stringProcessingOptions);
            stringProcessingOptions = LookupUtils.toInt(value, 0);
        } else {
            throw new PacketException("Unknown setting: " + name + ".");
        }
        return "";
    }

    public void setInput(String text) {
        input = text == null ? "" : text;
    }

    /**
     * Parses the input; the current path becomes "/".
     */
    public void parse() throws PacketException {
        Document parsed;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // errors go into the exception, not to standard error
            builder.setErrorHandler(new DefaultHandler());
            parsed = builder.parse(new InputSource(new StringReader(input)));
        } catch (Exception e) {
            throw new PacketException(e);
        }
        if (!preserveWhitespace) {
            dropWhitespace(parsed);
        }
        doc = buildDom ? parsed : null;
        xPath = "/";
    }

    /**
     * The child elements of the current node as XmlNodes.
     */
    public Vector getChildren() throws PacketException {
        Vector<XmlNode> result = new Vector<>();
        for (Element e : elements(current())) {
            result.add(new XmlNode(e.getTagName(), textOf(e)));
        }
        return result;
    }

    public int getChildCount() throws PacketException {
        return elements(current()).size();
    }

    /**
     * The name of the current element; "" at the document.
     */
    public String getElement() throws PacketException {
        Node n = current();
        return n instanceof Element ? ((Element) n).getTagName() : "";
    }

    /**
     * The path of the current node's parent; "" at the document.
     */
    public String getParent() throws PacketException {
        Node n = current();
        return n.getParentNode() == null ? "" : pathOf(n.getParentNode());
    }

    public String getXPath() {
        return xPath;
    }

    /**
     * Makes the node at path current.
     */
    public void setXPath(String path) throws PacketException {
        Node n = resolve(path);
        if (n != null) {
            xPath = pathOf(n);
        } else if (resolveXPathOnSet) {
            throw new PacketException("XPath does not exist: " + path + ".");
        } else {
            xPath = path.startsWith("/") ? path : (xPath.endsWith("/") ? xPath : xPath + "/") + path;
        }
    }

    /**
     * The current node as XML text.
     */
    public String getSubTree() throws PacketException {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter w = new StringWriter();
            t.transform(new DOMSource(current()), new StreamResult(w));
            return w.toString();
        } catch (PacketException e) {
            throw e;
        } catch (Exception e) {
            throw new PacketException(e);
        }
    }

    /**
     * The text directly inside the current element.
     */
    public String getText() throws PacketException {
        return textOf(current());
    }

    /**
     * Whether path leads to a node; the current node stays.
     */
    public boolean hasXPath(String path) {
        return resolve(path) != null;
    }

    /**
     * Makes the node at path current when there is one.
     */
    public boolean tryXPath(String path) {
        Node n = resolve(path);
        if (n == null) {
            return false;
        }
        xPath = pathOf(n);
        return true;
    }

    private Node current() throws PacketException {
        if (doc == null) {
            throw new PacketException("No document has been parsed.");
        }
        Node n = resolve(xPath);
        if (n == null) {
            throw new PacketException("XPath does not exist: " + xPath + ".");
        }
        return n;
    }

    private Node resolve(String path) {
        if (doc == null || path == null) {
            return null;
        }
        Node n;
        if (path.startsWith("/")) {
            n = doc;
        } else {
            n = resolve(xPath);
            if (n == null) {
                return null;
            }
        }
        for (String step : path.split("/")) {
            if (n == null) {
                return null;
            }
            step = step.trim();
            if (step.isEmpty() || step.equals(".")) {
                continue;
            }
            if (step.equals("..")) {
                n = n.getParentNode();
                continue;
            }
            String name = step;
            String pos = null;
            int open = step.indexOf('[');
            if (open >= 0) {
                if (!step.endsWith("]")) {
                    return null;
                }
                name = step.substring(0, open);
                pos = step.substring(open + 1, step.length() - 1).trim();
            }
            List<Element> candidates = new ArrayList<>();
            for (Element e : elements(n)) {
                if (name.isEmpty() || name.equals("*") || e.getTagName().equals(name)) {
                    candidates.add(e);
                }
            }
            int k;
            if (pos == null) {
                k = 1;
            } else if (pos.equals("last()")) {
                k = candidates.size();
            } else {
                k = LookupUtils.toInt(pos, 0);
            }
            n = (k >= 1 && k <= candidates.size()) ? candidates.get(k - 1) : null;
        }
        return n;
    }

    private static String pathOf(Node n) {
        if (!(n instanceof Element)) {
            return "/";
        }
        Element e = (Element) n;
        Node p = e.getParentNode();
        String step = e.getTagName();
        if (p != null) {
            int same = 0;
            int mine = 0;
            for (Element s : elements(p)) {
                if (s.getTagName().equals(step)) {
                    same++;
                    if (s == e) {
                        mine = same;
                    }
                }
            }
            if (same > 1) {
                step += "[" + mine + "]";
            }
        }
        String up = pathOf(p);
        return (up.endsWith("/") ? up : up + "/") + step;
    }

    private static List<Element> elements(Node n) {
        List<Element> result = new ArrayList<>();
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element) {
                result.add((Element) c);
            }
        }
        return result;
    }

    private String textOf(Node n) {
        StringBuilder sb = new StringBuilder();
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c.getNodeType() == Node.TEXT_NODE || c.getNodeType() == Node.CDATA_SECTION_NODE) {
                sb.append(c.getNodeValue());
            }
        }
        return preserveWhitespace ? sb.toString() : sb.toString().trim();
    }

    private static void dropWhitespace(Node n) {
        Node c = n.getFirstChild();
        while (c != null) {
            Node next = c.getNextSibling();
            if (c.getNodeType() == Node.TEXT_NODE && c.getNodeValue().trim().isEmpty()) {
                n.removeChild(c);
            } else {
                dropWhitespace(c);
            }
            c = next;
        }
    }
}
