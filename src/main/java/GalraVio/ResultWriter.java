package GalraVio;

import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Reads an XML document by paths: every element at the record path is one row, and the paths of the
 * path map ("a/b/c" for an element's text, "a/b@name" for an attribute) name the row's columns.
 * Values met outside a record go to getAttributes() by column name and, unless setIncludeParent(false) or
 * setSingleRecord(true), into every row that follows. Multi fields join the texts of repeated elements with the separator
 * (',' unless set); group fields keep the inner XML of their element. With the flatten flag of configure, the other
 * leaf elements of a record become columns too, named by their path below the record joined with '_'
 * (a repeated element's second copy gets "_1", and so on). Paths are matched without case and without
 * leading or trailing '/' ("//" counts as "/"); no record path makes the whole document one record.
 *
 * Text comes in through write() while the response arrives and is read at the first call that needs
 * the result (getAttributes, getRows, getResults, close, finish). close() then hands each row to the
 * row listener when the writer is active: the context's current row is set to the row's values and
 * listener.onRow is called.
 */
public class ResultWriter {

    private final ProcedureContext context;
    private final StringBuilder text = new StringBuilder();
    private boolean active;
    private boolean allowEmpty = true;
    private boolean parsed;
    private boolean buffered;
    private boolean delivered;
    private boolean flatten;
    private boolean singleRecord;
    private boolean includeParent = true;
    private String format = "xml";
    private final ArrayList<String> recordPaths = new ArrayList<String>();
    private char separator = ',';
    private final HashMap<String, String> paths = new HashMap<String, String>();
    private final HashMap<String, String> multiFields = new HashMap<String, String>();
    private final HashMap<String, String> groupFields = new HashMap<String, String>();
    private final Hashtable<String, Vector> attributes = new Hashtable<String, Vector>();
    private final ArrayList<CustomFieldValue> rows = new ArrayList<CustomFieldValue>();
    private RowListener listener;
    private final ArrayList<String> subRepeatPaths = new ArrayList<String>();
    private boolean strict;

    public ResultWriter(ProcedureContext context) {
        this.context = context;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** Whether an empty element gives its column an empty value (the default) or none. */
    public void setAllowEmpty(boolean allowEmpty) {
        this.allowEmpty = allowEmpty;
    }

    public void setBuffered(boolean buffered) {
        this.buffered = buffered;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setIncludeParent(boolean includeParent) {
        this.includeParent = includeParent;
    }

    /**
     * The response is one whole record set, not a page of one: all its records are read, and its page
     * values (met outside a record) go to getAttributes() only, not into the rows.
     */
    public void setSingleRecord(boolean singleRecord) {
        this.singleRecord = singleRecord;
    }

    public void setRecordPath(String path) {
        recordPaths.clear();
        recordPaths.add(norm(path));
    }

    /** The character that joins the values of a multi field. */
    public void setSeparator(char separator) {
        this.separator = separator;
    }

    public void setRowListener(RowListener listener) {
        this.listener = listener;
    }

    /** Sets the column paths and the record path; flatten also makes columns of the unmapped leaves. */
    public void configure(Hashtable map, String root, boolean flatten) {
        paths.clear();
        Enumeration e = map.keys();
        while (e.hasMoreElements()) {
            String path = (String) e.nextElement();
            paths.put(norm(path), (String) map.get(path));
        }
        if (recordPaths.isEmpty() && norm(root).length() > 0) {
            recordPaths.add(norm(root));
        }
        this.flatten = flatten;
    }

    public void setMappings(Hashtable map, String root, boolean flatten) {
        configure(map, root, flatten);
    }

    /** Like configure, with several record paths: an element at any of them is a row. */
    public void setMultiRootMappings(Hashtable map, java.util.List roots, boolean flatten) {
        recordPaths.clear();
        for (Object root : roots) {
            recordPaths.add(norm((String) root));
        }
        configure(map, "", flatten);
    }

    public void setPathMap(Hashtable map, String root, boolean flatten) {
        configure(map, root, flatten);
    }

    public void setMultiFields(Hashtable map) {
        putAll(multiFields, map);
    }

    /**
     * Paths of elements that may repeat inside a record: the record keeps the values of the first
     * one.
     */
    public void setSubRepeatPaths(java.util.List<String> paths) {
        for (String path : paths) {
            subRepeatPaths.add(norm(path));
        }
    }

    /** In strict mode only the mapped paths give columns (no flattened leaves). */
    public void setStrictMode(boolean strict) {
        this.strict = strict;
    }

    public void setGroupFields(Hashtable map) {
        putAll(groupFields, map);
    }

    private static void putAll(HashMap<String, String> to, Hashtable map) {
        Enumeration e = map.keys();
        while (e.hasMoreElements()) {
            String path = (String) e.nextElement();
            to.put(norm(path), (String) map.get(path));
        }
    }

    private static String norm(String path) {
        if (path == null) {
            return "";
        }
        String p = path.trim().toLowerCase();
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        while (p.contains("//")) {
            p = p.replace("//", "/");
        }
        return p.replace("/@", "@");
    }

    /** Takes len chars of the response from off. */
    public void write(char[] buffer, int off, int len) {
        text.append(buffer, off, len);
    }

    /** Reads a whole document at once. */
    public void parse(String document) throws ConversionException {
        text.setLength(0);
        text.append(document);
        parsed = false;
        rows.clear();
        attributes.clear();
        delivered = false;
        read();
    }

    /** Keeps the rows after close, for getValues. */
    public void setKeepValues(boolean keep) {
        setBuffered(keep);
    }

    /** The rows read, one per record. */
    public CustomFieldValue[] getValues() throws ConversionException {
        read();
        return rows.toArray(new CustomFieldValue[0]);
    }

    public Hashtable<String, Vector> getAttributes() throws ConversionException {
        read();
        return attributes;
    }

    public ArrayList<CustomFieldValue> getRows() throws ConversionException {
        read();
        return rows;
    }

    public ArrayList<CustomFieldValue> getResults() throws ConversionException {
        read();
        return rows;
    }

    /** Reads what has arrived and hands the rows to the row listener; unbuffered rows are then dropped. */
    public void close() throws ConversionException {
        read();
        if (active) {
            deliver();
        }
        if (!buffered) {
            rows.clear();
        }
    }

    /** Reads what has arrived and hands the rows to the row listener (active or not). */
    /**
     * Reads the whole response and writes its rows out: to the row listener when there is one,
     * otherwise as output rows of the context.
     */
    public void flush() throws ConversionException {
        read();
        if (listener != null) {
            deliver();
        } else if (!delivered) {
            delivered = true;
            for (CustomFieldValue row : rows) {
                context.addChild(row);
            }
        }
    }

    public void finish() throws ConversionException {
        read();
        deliver();
    }

    private void deliver() throws ConversionException {
        if (listener != null && !delivered) {
            delivered = true;
            for (CustomFieldValue row : rows) {
                context.resetRow();
                CustomFieldValue current = context.getValues();
                for (String name : row.keys()) {
                    current.set(name, row.get(name));
                }
                listener.onRow(context);
            }
        }
    }

    private void read() throws ConversionException {
        if (parsed) {
            return;
        }
        parsed = true;
        if (text.toString().trim().length() == 0) {
            return;
        }
        try {
            XMLInputFactory factory = XMLInputFactory.newFactory();
            factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            factory.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, false);
            XMLStreamReader reader = factory.createXMLStreamReader(new StringReader(text.toString()));
            walk(reader);
        } catch (XMLStreamException e) {
            throw ErrorFactory.create(ErrorCategory.DATA_SOURCE, "The response is not valid XML: {0}", e.getMessage());
        }
    }

    private static final class Level {
        final String path;
        final String name;
        final StringBuilder text = new StringBuilder();
        final HashMap<String, Integer> childCounts = new HashMap<String, Integer>();
        String flatName;
        int childElements;
        Level(String path, String name) {
            this.path = path;
            this.name = name;
        }
    }

    private void walk(XMLStreamReader reader) throws XMLStreamException {
        CustomFieldValue parentValues = new CustomFieldValue();
        CustomFieldValue row = recordPaths.isEmpty() ? new CustomFieldValue() : null;
        int recordDepth = recordPaths.isEmpty() ? 0 : -1;
        ArrayDeque<Level> stack = new ArrayDeque<Level>();
        StringBuilder group = null;
        int groupDepth = -1;
        HashMap<String, Integer> subSeen = new HashMap<String, Integer>();
        int skipDepth = -1;
        while (reader.hasNext()) {
            int event = reader.next();
            if (event == XMLStreamConstants.START_ELEMENT) {
                String name = reader.getLocalName();
                Level parent = stack.peek();
                String path = parent == null ? name.toLowerCase() : parent.path + "/" + name.toLowerCase();
                Level level = new Level(path, name);
                if (parent != null) {
                    parent.childElements++;
                    Integer seen = parent.childCounts.get(name.toLowerCase());
                    int index = seen == null ? 0 : seen;
                    parent.childCounts.put(name.toLowerCase(), index + 1);
                    if (row != null && parent.flatName != null) {
                        String part = index == 0 ? name.toLowerCase() : name.toLowerCase() + "_" + index;
                        level.flatName = parent.flatName.length() == 0 ? part : parent.flatName + "_" + part;
                    }
                } else if (row != null) {
                    level.flatName = "";
                }
                stack.push(level);
                if (group != null) {
                    group.append('<').append(name);
                    for (int i = 0; i < reader.getAttributeCount(); i++) {
                        group.append(' ').append(reader.getAttributeLocalName(i)).append("=\"")
                                .append(LookupUtils.escapeXml(reader.getAttributeValue(i))).append('"');
                    }
                    group.append('>');
                    continue;
                }
                if (row == null && recordPaths.contains(path)) {
                    row = new CustomFieldValue();
                    if (includeParent && !singleRecord) {
                        for (String key : parentValues.keys()) {
                            row.set(key, parentValues.get(key));
                        }
                    }
                    recordDepth = stack.size();
                    level.flatName = "";
                    subSeen.clear();
                }
                if (row != null && subRepeatPaths.contains(path)) {
                    Integer seen = subSeen.get(path);
                    subSeen.put(path, seen == null ? 1 : seen + 1);
                    if (seen != null && skipDepth < 0) {
                        skipDepth = stack.size();
                    }
                }
                if (skipDepth >= 0) {
                    continue;
                }
                for (int i = 0; i < reader.getAttributeCount(); i++) {
                    String column = paths.get(path + "@" + reader.getAttributeLocalName(i).toLowerCase());
                    if (column != null) {
                        store(column, reader.getAttributeValue(i), row, parentValues);
                    }
                }
                if (groupFields.containsKey(path)) {
                    group = new StringBuilder();
                    groupDepth = stack.size();
                }
            } else if (event == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.CDATA
                    || event == XMLStreamConstants.SPACE) {
                if (group != null) {
                    group.append(LookupUtils.escapeXml(reader.getText()));
                } else if (!stack.isEmpty()) {
                    stack.peek().text.append(reader.getText());
                }
            } else if (event == XMLStreamConstants.END_ELEMENT) {
                Level level = stack.pop();
                if (group != null) {
                    if (stack.size() + 1 == groupDepth) {
                        store(groupFields.get(level.path), group.toString().trim(), row, parentValues);
                        group = null;
                        groupDepth = -1;
                    } else {
                        group.append("</").append(level.name).append('>');
                    }
                    continue;
                }
                if (skipDepth >= 0) {
                    if (stack.size() + 1 == skipDepth) {
                        skipDepth = -1;
                    }
                    continue;
                }
                String value = level.childElements == 0 ? level.text.toString() : level.text.toString().trim();
                String column = paths.get(level.path);
                String multi = multiFields.get(level.path);
                if (multi != null) {
                    CustomFieldValue target = row != null ? row : parentValues;
                    String old = target.get(multi);
                    String joined = old == null ? value : old + separator + value;
                    target.set(multi, joined);
                    if (row == null) {
                        attribute(multi).add(value);
                    }
                } else if (column != null) {
                    store(column, value, row, parentValues);
                } else if (flatten && !strict && row != null && level.childElements == 0 && level.flatName != null
                        && level.flatName.length() > 0) {
                    row.set(level.flatName, value);
                }
                if (row != null && recordDepth == stack.size() + 1) {
                    rows.add(row);
                    row = null;
                    recordDepth = -1;
                }
            }
        }
        if (row != null && recordPaths.isEmpty()) {
            rows.add(row);
        }
        reader.close();
    }

    private Vector attribute(String column) {
        Vector values = attributes.get(column);
        if (values == null) {
            values = new Vector();
            attributes.put(column, values);
        }
        return values;
    }

    private void store(String column, String value, CustomFieldValue row, CustomFieldValue parentValues) {
        if (!allowEmpty && value.isEmpty()) {
            return;
        }
        if (row != null) {
            row.set(column, value);
        } else {
            parentValues.set(column, value);
            attribute(column).add(value);
        }
    }
}
