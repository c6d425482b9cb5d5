package GalraVio;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds an XML fragment from path-value pairs (also called XmlPathWriter/XmlPathBuilder/RequestBuilder).
 * A path is element names separated by '/', each optionally with a 0-based index ("a[0]/b[2]/c"; no
 * index means the first), and may end in "@name" for an attribute. put writes the value as the text of
 * the element the path names, escaped or as raw XML; set writes an escaped value.
 */
public class XmlBuilder {

    private static final class Node {
        final String name;
        final LinkedHashMap<String, String> attributes = new LinkedHashMap<String, String>();
        final ArrayList<Node> children = new ArrayList<Node>();
        String text;

        Node(String name) {
            this.name = name;
        }
    }

    private Node root = new Node(null);
    private boolean formatted = true;

    public XmlBuilder() {
    }

    /** With formatting on, every element starts on its own indented line. */
    public XmlBuilder setFormatted(boolean formatted) {
        this.formatted = formatted;
        return this;
    }

    public void clear() {
        root = new Node(null);
    }

    /** Writes value at path: escaped when escape is set, otherwise as XML text as it is. */
    public void put(String path, String value, boolean escape) {
        String p = path;
        String attribute = null;
        int at = p.lastIndexOf('@');
        if (at >= 0) {
            attribute = p.substring(at + 1);
            p = p.substring(0, at);
        }
        Node node = root;
        for (String part : p.split("/")) {
            if (part.length() == 0) {
                continue;
            }
            String name = part;
            int index = 0;
            int bracket = part.indexOf('[');
            if (bracket > 0 && part.endsWith("]")) {
                name = part.substring(0, bracket);
                index = Integer.parseInt(part.substring(bracket + 1, part.length() - 1).trim());
            }
            int seen = -1;
            Node found = null;
            for (Node child : node.children) {
                if (child.name.equals(name) && ++seen == index) {
                    found = child;
                    break;
                }
            }
            while (found == null) {
                Node child = new Node(name);
                node.children.add(child);
                if (++seen == index) {
                    found = child;
                }
            }
            node = found;
        }
        String text = value == null ? "" : value;
        if (attribute != null) {
            node.attributes.put(attribute, LookupUtils.escapeXml(text));
        } else {
            node.text = escape ? LookupUtils.escapeXml(text) : text;
        }
    }

    public void set(String path, String value) {
        put(path, value, true);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Node child : root.children) {
            write(child, sb, 0);
        }
        return sb.toString();
    }

    private void write(Node node, StringBuilder sb, int depth) {
        if (formatted) {
            for (int i = 0; i < depth; i++) {
                sb.append("  ");
            }
        }
        sb.append('<').append(node.name);
        for (Map.Entry<String, String> a : node.attributes.entrySet()) {
            sb.append(' ').append(a.getKey()).append("=\"").append(a.getValue()).append('"');
        }
        sb.append('>');
        if (node.text != null) {
            sb.append(node.text);
        }
        if (!node.children.isEmpty()) {
            if (formatted) {
                sb.append("\r\n");
            }
            for (Node child : node.children) {
                write(child, sb, depth + 1);
            }
            if (formatted) {
                for (int i = 0; i < depth; i++) {
                    sb.append("  ");
                }
            }
        }
        sb.append("</").append(node.name).append('>');
        if (formatted) {
            sb.append("\r\n");
        }
    }
}
