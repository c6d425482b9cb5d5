package GalraVio;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a JSON answer by paths (also called StreamXmlParser): the records are the objects of the
 * top-level array (or of the first array inside a top-level object). A path "/[NAME]" names the column
 * that takes the record's NAME value; a multi field "/NAME" joins the items of the record's NAME array
 * with ','. Text comes in through write() and is read at getRowCount/close; close() hands each record
 * to the row listener, when the parser is active, with the context's current row set to its values.
 */
public class StreamResultParser {

    public static final int DEFAULT_MODE = 0;

    private final ProcedureContext context;
    private final StringBuilder text = new StringBuilder();
    private final Hashtable<String, String> paths = new Hashtable<String, String>();
    private final Hashtable<String, String> multiFields = new Hashtable<String, String>();
    private final ArrayList<CustomFieldValue> rows = new ArrayList<CustomFieldValue>();
    private boolean active;
    private boolean parsed;
    private int mode = DEFAULT_MODE;
    private String format = "json";
    private RowListener listener;

    public StreamResultParser(ProcedureContext context) {
        this.context = context;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setRowListener(RowListener listener) {
        this.listener = listener;
    }

    public void setMultiFields(Hashtable map) {
        Enumeration e = map.keys();
        while (e.hasMoreElements()) {
            String path = (String) e.nextElement();
            multiFields.put(key(path), (String) map.get(path));
        }
    }

    public void configure(Hashtable map, String root, boolean flatten) {
        Enumeration e = map.keys();
        while (e.hasMoreElements()) {
            String path = (String) e.nextElement();
            paths.put(key(path), (String) map.get(path));
        }
    }

    /** The field name a path names: "/[NAME]" or "/NAME" give "name". */
    private static String key(String path) {
        String p = path.trim();
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        if (p.startsWith("[") && p.endsWith("]")) {
            p = p.substring(1, p.length() - 1);
        }
        return p.toLowerCase();
    }

    public void write(char[] buffer, int off, int len) {
        text.append(buffer, off, len);
    }

    public int getRowCount() throws ConversionException {
        read();
        return rows.size();
    }

    public void close() throws ConversionException {
        read();
        if (listener != null && active) {
            for (CustomFieldValue row : rows) {
                context.resetRow();
                for (String name : row.keys()) {
                    context.getValues().set(name, row.get(name));
                }
                listener.onRow(context);
            }
        }
        rows.clear();
    }

    private void read() throws ConversionException {
        if (parsed) {
            return;
        }
        parsed = true;
        String json = text.toString().trim();
        if (json.length() == 0) {
            return;
        }
        Object document = new Json(json).parse();
        List records = null;
        if (document instanceof List) {
            records = (List) document;
        } else if (document instanceof Map) {
            for (Object v : ((Map) document).values()) {
                if (v instanceof List) {
                    records = (List) v;
                    break;
                }
            }
        }
        if (records == null) {
            return;
        }
        for (Object record : records) {
            if (!(record instanceof Map)) {
                continue;
            }
            CustomFieldValue row = new CustomFieldValue();
            for (Object e : ((Map) record).entrySet()) {
                Map.Entry entry = (Map.Entry) e;
                String name = ((String) entry.getKey()).toLowerCase();
                String column = paths.get(name);
                String multi = multiFields.get(name);
                if (multi != null && entry.getValue() instanceof List) {
                    StringBuilder joined = new StringBuilder();
                    for (Object item : (List) entry.getValue()) {
                        if (joined.length() > 0) {
                            joined.append(',');
                        }
                        joined.append(Json.text(item));
                    }
                    row.set(multi, joined.toString());
                } else if (column != null) {
                    row.set(column, Json.text(entry.getValue()));
                }
            }
            rows.add(row);
        }
    }

    /** A small JSON reader: objects as LinkedHashMap, arrays as ArrayList, numbers and text as String. */
    private static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        static String text(Object value) {
            if (value == null) {
                return null;
            }
            if (value instanceof String) {
                return (String) value;
            }
            return value.toString();
        }

        Object parse() throws ConversionException {
            Object v = value();
            space();
            if (i != s.length()) {
                throw fail();
            }
            return v;
        }

        private ConversionException fail() {
            return ErrorFactory.create(ErrorCategory.DATA_SOURCE, "The response is not valid JSON (at {0}).", "" + i);
        }

        private void space() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private Object value() throws ConversionException {
            space();
            if (i >= s.length()) {
                throw fail();
            }
            char c = s.charAt(i);
            if (c == '{') {
                i++;
                LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
                space();
                if (i < s.length() && s.charAt(i) == '}') {
                    i++;
                    return map;
                }
                while (true) {
                    space();
                    String name = string();
                    space();
                    expect(':');
                    map.put(name, value());
                    space();
                    if (i < s.length() && s.charAt(i) == ',') {
                        i++;
                        continue;
                    }
                    expect('}');
                    return map;
                }
            }
            if (c == '[') {
                i++;
                ArrayList<Object> list = new ArrayList<Object>();
                space();
                if (i < s.length() && s.charAt(i) == ']') {
                    i++;
                    return list;
                }
                while (true) {
                    list.add(value());
                    space();
                    if (i < s.length() && s.charAt(i) == ',') {
                        i++;
                        continue;
                    }
                    expect(']');
                    return list;
                }
            }
            if (c == '"') {
                return string();
            }
            int start = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) {
                i++;
            }
            String word = s.substring(start, i);
            if (word.equals("null")) {
                return null;
            }
            if (word.length() == 0) {
                throw fail();
            }
            return word;
        }

        private void expect(char c) throws ConversionException {
            if (i >= s.length() || s.charAt(i) != c) {
                throw fail();
            }
            i++;
        }

        private String string() throws ConversionException {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (i < s.length()) {
                char c = s.charAt(i++);
                if (c == '"') {
                    return sb.toString();
                }
                if (c == '\\' && i < s.length()) {
                    char e = s.charAt(i++);
                    switch (e) {
                        case 'n': sb.append('\n'); break;
                        case 't': sb.append('\t'); break;
                        case 'r': sb.append('\r'); break;
                        case 'b': sb.append('\b'); break;
                        case 'f': sb.append('\f'); break;
                        case 'u':
                            if (i + 4 > s.length()) {
                                throw fail();
                            }
                            sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                            i += 4;
                            break;
                        default: sb.append(e);
                    }
                } else {
                    sb.append(c);
                }
            }
            throw fail();
        }
    }
}
