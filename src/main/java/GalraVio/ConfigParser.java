package GalraVio;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads configuration text; readByName splits a connection string into its named settings.
 */
public class ConfigParser {

    /**
     * Parses "name=value;name2=value2". Names and values are trimmed; a value may be quoted with ' or "
     * (a doubled quote inside stands for one) so that it can hold ';'. Empty pairs are skipped; a later
     * setting of the same name (any case) replaces an earlier one. A pair without '=' or without a name,
     * an unclosed quote or text after a closing quote is an error.
     */
    public static Hashtable<String, String> readByName(String connectionString) throws ConversionException {
        Hashtable<String, String> result = new Hashtable<String, String>();
        if (connectionString == null) {
            return result;
        }
        String s = connectionString;
        int i = 0;
        int n = s.length();
        while (i < n) {
            int eq = -1;
            int start = i;
            while (i < n && s.charAt(i) != ';' && s.charAt(i) != '=') {
                i++;
            }
            if (i >= n || s.charAt(i) == ';') {
                if (s.substring(start, i).trim().length() > 0) {
                    throw ErrorFactory.create(ErrorCategory.CORE,
                            "Invalid connection string: the setting [{0}] has no value.", s.substring(start, i).trim());
                }
                i++;
                continue;
            }
            eq = i;
            String name = s.substring(start, eq).trim();
            if (name.length() == 0) {
                throw ErrorFactory.create(ErrorCategory.CORE,
                        "Invalid connection string: a value is given without a name at position {0}.", String.valueOf(eq));
            }
            i = eq + 1;
            while (i < n && s.charAt(i) == ' ') {
                i++;
            }
            String value;
            if (i < n && (s.charAt(i) == '\'' || s.charAt(i) == '"')) {
                char quote = s.charAt(i);
                StringBuilder sb = new StringBuilder();
                i++;
                boolean closed = false;
                while (i < n) {
                    char ch = s.charAt(i);
                    if (ch == quote) {
                        if (i + 1 < n && s.charAt(i + 1) == quote) {
                            sb.append(quote);
                            i += 2;
                            continue;
                        }
                        closed = true;
                        i++;
                        break;
                    }
                    sb.append(ch);
                    i++;
                }
                if (!closed) {
                    throw ErrorFactory.create(ErrorCategory.CORE,
                            "Invalid connection string: the value of [{0}] has no closing quote.", name);
                }
                while (i < n && s.charAt(i) == ' ') {
                    i++;
                }
                if (i < n && s.charAt(i) != ';') {
                    throw ErrorFactory.create(ErrorCategory.CORE,
                            "Invalid connection string: unexpected text after the quoted value of [{0}].", name);
                }
                value = sb.toString();
            } else {
                int end = s.indexOf(';', i);
                if (end < 0) {
                    end = n;
                }
                value = s.substring(i, end).trim();
                i = end;
            }
            i++;
            for (String key : result.keySet()) {
                if (key.equalsIgnoreCase(name)) {
                    result.remove(key);
                    break;
                }
            }
            result.put(name, value);
        }
        return result;
    }

    /** The kind of value that readLiteral, readColumn and readList find. */
    public enum ValueType {
        UNKNOWN, STRING, NUMBER, COLUMN, LIST, FORMULA
    }

    /** Column metadata read from the service, by connection object and lower-case table name. */
    private static final Map<Object, Hashtable<String, FieldList>> tableCache = new WeakHashMap<Object, Hashtable<String, FieldList>>();

    /**
     * The columns of a table, once per connection and kept: those of its custom report schema
     * (reportSchema: the attrs, and the inputs as pseudo columns), or else those the service lists (the
     * LIST_COLUMNS operation, DimensionColumnsProvider and TableMetadataReader).
     */
    public static FieldList getTableMetadata(ProcedureContext context, String table) throws ConversionException {
        return loadTableMetadata(context.getObject("connection"), table);
    }

    public static FieldList getEntityFields(StringSource connection, String catalog, String schema, String table)
            throws ConversionException {
        return loadTableMetadata(connection, table);
    }

    private static FieldList loadTableMetadata(Object connection, String table) throws ConversionException {
        Hashtable<String, FieldList> tables;
        synchronized (tableCache) {
            tables = tableCache.get(connection);
            if (tables == null) {
                tables = new Hashtable<String, FieldList>();
                tableCache.put(connection, tables);
            }
        }
        FieldList fields = tables.get(table.toLowerCase());
        if (fields != null) {
            return fields;
        }
        fields = new FieldList();
        Element report = reportSchema(connection, table);
        for (String kind : report == null ? new String[0] : new String[] { "attr", "input" }) {
            NodeList columns = report.getElementsByTagName(kind);
            for (int i = 0; i < columns.getLength(); i++) {
                Element column = (Element) columns.item(i);
                FieldInfo field = new FieldInfo(column.getAttribute("name"), sqlType(column.getAttribute("xs:type")), 0,
                        column.getAttribute("description"));
                field.setAttribute("other:internalname", column.getAttribute("other:internalname"));
                field.setAttribute("ispseudocolumn", "" + kind.equals("input"));
                fields.add(field);
            }
        }
        CustomFieldValue input = new CustomFieldValue();
        input.set("tablename", table);
        Hashtable<String, Object> objects = new Hashtable<String, Object>();
        objects.put("connection", connection);
        CustomFieldValue[] rows = report != null ? new CustomFieldValue[0]
                : ProcedureContext.run("intacctadoListColumns", new DimensionColumnsProvider(), input, objects);
        for (CustomFieldValue row : rows) {
            String name = row.get("columnname");
            if (LookupUtils.isEmpty(name)) {
                continue;
            }
            FieldInfo field = new FieldInfo(name, sqlType(row.get("DataTypeName")),
                    LookupUtils.toInt(row.get("columnsize"), 0), row.get("description"));
            for (String key : row.keys()) {
                field.setAttribute(key, row.get(key));
            }
            fields.add(field);
        }
        tables.put(table.toLowerCase(), fields);
        return fields;
    }

    /**
     * The schema file of a custom report that CreateCustomReportSchema wrote into the connection's
     * Location (table.rsd, its GET script calling intacctadoExecuteCustomReport), or null when the table
     * has none.
     */
    static Element reportSchema(Object connection, String table) throws ConversionException {
        String location = connection instanceof StringSource ? ((StringSource) connection).getProperty("Location") : null;
        if (LookupUtils.isEmpty(location) || !Files.isRegularFile(Paths.get(location, table + ".rsd"))) {
            return null;
        }
        try {
            Element schema = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(Paths.get(location, table + ".rsd").toFile())
                    .getDocumentElement();
            NodeList calls = schema.getElementsByTagName("api:call");
            return calls.getLength() > 0 && ((Element) calls.item(0)).getAttribute("op").equals("intacctadoExecuteCustomReport") ? schema : null;
        } catch (Exception e) {
            throw ErrorFactory.wrap(e);
        }
    }

    /**
     * Indexes the columns of a result row (name to position) by the table columns they are: each row
     * column the table metadata names (by name or internal name) maps to the table column's name in cache.
     */
    public static void indexColumns(java.util.HashMap<String, Integer> columns, FieldList table, QueryStatement statement,
            Hashtable cache) {
        for (String column : columns.keySet()) {
            FieldInfo field = table == null ? null : findField(column, table);
            if (field != null) {
                cache.put(column.toLowerCase(), field.getName());
            }
        }
    }

    /** Adds a result row to cache's "rows": its values by the table column names indexColumns found. */
    public static void addRow(java.util.HashMap<String, Integer> columns, String[] values, Hashtable cache) {
        Vector<Hashtable<String, String>> rows = (Vector<Hashtable<String, String>>) cache.get("rows");
        if (rows == null) {
            rows = new Vector<Hashtable<String, String>>();
            cache.put("rows", rows);
        }
        Hashtable<String, String> row = new Hashtable<String, String>();
        for (java.util.Map.Entry<String, Integer> column : columns.entrySet()) {
            Object name = cache.get(column.getKey().toLowerCase());
            String value = values[column.getValue()];
            if (name instanceof String && value != null) {
                row.put((String) name, value);
            }
        }
        rows.add(row);
    }

    /**
     * The columns of a table or report as a schema file gives them. There are no schema files: the
     * columns are those the metadata lists (LIST_COLUMNS), and like a schema file they carry an
     * internal name (other:internalname) only where it differs from the column name.
     */
    public static FieldInfo[] getSchemaColumns(ProcedureContext context, String table) throws ConversionException {
        FieldInfo[] fields = getTableMetadata(context, table).getFields();
        FieldInfo[] columns = new FieldInfo[fields.length];
        for (int i = 0; i < fields.length; i++) {
            columns[i] = new FieldInfo(fields[i], new Hashtable());
            if (fields[i].getName().equalsIgnoreCase(fields[i].getAttribute("other:internalname"))) {
                columns[i].setAttribute("other:internalname", null);
            }
        }
        return columns;
    }

    /** The table-level metadata of a table (getColumnMetadata). */
    public static ColumnMetadata getTable(ProcedureContext context, String table, boolean required) throws ConversionException {
        return getColumnMetadata(context, table, required);
    }

    /** The columns of a table as the metadata lists them (LIST_COLUMNS). */
    public static FieldInfo[] getColumns(StringSource connection, String table) throws ConversionException {
        return getEntityFields(connection, null, null, table).getFields();
    }

    /**
     * The declared parameters of a procedure. They come from procedure script files, of which there
     * are none, so a procedure declares no parameters.
     */
    public static ParameterInfo[] getParameters(StringSource connection, String procedure) {
        return new ParameterInfo[0];
    }

    /**
     * The schema file (.rsd) of a table: an api:info block with the table's title, description and
     * attributes and one attr per column (type, key, read-only, size, internal name, description),
     * then one api:script per operation given (GET, POST, MERGE, DELETE, GETDELETED) calling it.
     * With simplifyNames a column's name keeps only letters, digits and '_'.
     */
    public static String generateSchema(ColumnMetadata table, FieldInfo[] columns, CustomFieldValue attributes,
            String getOp, String postOp, String mergeOp, String deleteOp, String getDeletedOp, boolean simplifyNames) {
        StringBuilder sb = new StringBuilder("<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\r\n\r\n");
        sb.append("  <api:info title=\"").append(LookupUtils.escapeXml(table.getTableName())).append('"');
        if (!LookupUtils.isEmpty(table.getDescription())) {
            sb.append(" desc=\"").append(LookupUtils.escapeXml(table.getDescription())).append('"');
        }
        for (String name : table.getAttributeNames()) {
            sb.append(' ').append(name).append("=\"").append(LookupUtils.escapeXml(table.getAttribute(name))).append('"');
        }
        for (String name : attributes.keys()) {
            sb.append(' ').append(name).append("=\"").append(LookupUtils.escapeXml(attributes.get(name))).append('"');
        }
        sb.append(">\r\n");
        for (FieldInfo column : columns) {
            String name = simplifyNames ? column.getName().replaceAll("[^A-Za-z0-9_]", "_") : column.getName();
            sb.append("    <attr name=\"").append(LookupUtils.escapeXml(name)).append("\" xs:type=\"").append(schemaType(column.getSqlType())).append('"');
            if (column.isKey()) {
                sb.append(" key=\"true\"");
            }
            if ("true".equalsIgnoreCase(column.getAttribute("isreadonly"))) {
                sb.append(" readonly=\"true\"");
            }
            if (column.getSize() > 0) {
                sb.append(" columnsize=\"").append(column.getSize()).append('"');
            }
            String internal = column.getAttribute("other:internalname");
            sb.append(" other:internalname=\"").append(LookupUtils.escapeXml(LookupUtils.isEmpty(internal) ? column.getName() : internal)).append('"');
            sb.append(" desc=\"").append(LookupUtils.escapeXml(column.getDescription())).append("\" />\r\n");
        }
        sb.append("  </api:info>\r\n");
        String[][] ops = { { "GET", getOp }, { "POST", postOp }, { "MERGE", mergeOp }, { "DELETE", deleteOp }, { "GETDELETED", getDeletedOp } };
        for (String[] op : ops) {
            if (!LookupUtils.isEmpty(op[1])) {
                sb.append("\r\n  <api:script method=\"").append(op[0]).append("\">\r\n    <api:call op=\"").append(LookupUtils.escapeXml(op[1]))
                        .append("\">\r\n      <api:push/>\r\n    </api:call>\r\n  </api:script>\r\n");
            }
        }
        return sb.append("\r\n</api:script>\r\n").toString();
    }

    private static String schemaType(int sqlType) {
        switch (sqlType) {
            case Types.BIGINT: return "long";
            case Types.INTEGER: return "int";
            case Types.DECIMAL: return "decimal";
            case Types.DOUBLE: return "double";
            case Types.BOOLEAN: return "bool";
            case Types.DATE: return "date";
            case Types.TIME: return "time";
            case Types.TIMESTAMP: return "datetime";
            default: return "string";
        }
    }

    /** Whether the connection lets tables be written: not when it is read-only (Readonly=true). */
    public static boolean allowsModification(ProcedureContext context) {
        Object connection = context.getObject("connection");
        return !(connection instanceof StringSource) || !((StringSource) connection).getBoolean("Readonly", false);
    }

    /** Whether the connection lets tables be read: the driver always runs queries. */
    public static boolean allowsSelect(ProcedureContext context) {
        return true;
    }

    /** The java.sql.Types code of a column type name of the metadata. */
    public static int sqlType(String typeName) {
        String t = typeName == null ? "" : typeName.toLowerCase();
        switch (t) {
            case "long": return Types.BIGINT;
            case "int": case "integer": return Types.INTEGER;
            case "decimal": return Types.DECIMAL;
            case "double": return Types.DOUBLE;
            case "boolean": case "bool": return Types.BOOLEAN;
            case "date": return Types.DATE;
            case "time": return Types.TIME;
            case "datetime": case "timestamp": return Types.TIMESTAMP;
            default: return Types.VARCHAR;
        }
    }

    /**
     * The table-level attributes of a table (other:docparid, other:docparidtable, ...): the other:
     * values of its row in the connection's table listing (SysTableDriver), none for a table not listed.
     */
    public static ColumnMetadata getColumnMetadata(ProcedureContext context, String table, boolean required) throws ConversionException {
        ColumnMetadata metadata = new ColumnMetadata(table);
        Object connection = context.getObject("connection");
        CustomFieldValue row = connection instanceof SageIntacctConnection
                ? SysTableDriver.of((SageIntacctConnection) connection).getTableRow(table) : null;
        for (String name : row == null ? new String[0] : row.keys()) {
            if (name.toLowerCase().startsWith("other:")) {
                metadata.setAttribute(name, row.get(name));
            }
        }
        return metadata;
    }

    public static ColumnMetadata getEntityConfig(ProcedureContext context, String table, boolean required) throws ConversionException {
        return getColumnMetadata(context, table, required);
    }

    /** The named column, by name or internal name, or null. */
    public static FieldInfo findField(String name, FieldList fields) {
        FieldInfo field = fields.getField(name);
        if (field == null) {
            int i = fields.indexOf(name, "other:internalname");
            field = i < 0 ? null : fields.getAt(i);
        }
        return field;
    }

    /** The value of a literal: its text (null for NULL), and whether it is a number or text. */
    public static void readLiteral(Literal literal, ValueHolder holder) {
        FieldRef value = literal.getValue();
        holder.value = value == null ? null : value.asString(null);
        if (value == null) {
            holder.valueType = ValueType.UNKNOWN;
        } else if (value.getDataType() == DataType.NUMBER) {
            holder.valueType = ValueType.NUMBER;
        } else {
            holder.valueType = ValueType.STRING;
        }
    }

    public static void extractValue(Literal literal, ValueHolder holder) {
        readLiteral(literal, holder);
    }

    /** The values of an IN list. */
    public static void readList(ListValue list, ValueHolder holder) {
        ArrayList<String> values = new ArrayList<String>();
        for (Criterion item : list.getValues()) {
            if (item instanceof Literal) {
                FieldRef value = ((Literal) item).getValue();
                values.add(value == null ? null : value.asString(null));
            }
        }
        holder.valueList = values;
        holder.valueType = ValueType.LIST;
    }

    /**
     * A column: its metadata (null when the table has no such column) and, as the value, the column's
     * attributeName (its internal name) or else its name.
     */
    public static void readColumn(ColumnRef column, ValueHolder holder, FieldList fields, String attributeName) {
        String name = column.getColumnName();
        FieldInfo field = fields == null ? null : findField(name, fields);
        holder.column = field;
        String internal = field == null ? null : field.getAttribute(attributeName);
        holder.value = LookupUtils.isEmpty(internal) ? (field == null ? name : field.getName()) : internal;
        holder.valueType = ValueType.COLUMN;
    }

    /** The value compared with the named column by '=' in the criterion, or null. */
    public static String getCriterionValue(Criterion criterion, String name) {
        if (criterion instanceof CompoundCriterion) {
            CompoundCriterion c = (CompoundCriterion) criterion;
            String value = getCriterionValue(c.getLeft(), name);
            return value != null ? value : getCriterionValue(c.getRight(), name);
        }
        if (criterion instanceof Comparison) {
            Comparison c = (Comparison) criterion;
            if (c.getOperator() == ComparisonOperator.EQUAL) {
                if (c.getLeft() instanceof ColumnRef && c.getRight() instanceof Literal
                        && ((ColumnRef) c.getLeft()).getColumnName().equalsIgnoreCase(name)) {
                    return ((Literal) c.getRight()).getValue().asString(null);
                }
                if (c.getRight() instanceof ColumnRef && c.getLeft() instanceof Literal
                        && ((ColumnRef) c.getRight()).getColumnName().equalsIgnoreCase(name)) {
                    return ((Literal) c.getLeft()).getValue().asString(null);
                }
            }
        }
        return null;
    }

    public static String findColumnValue(Criterion criterion, String name) {
        return getCriterionValue(criterion, name);
    }

    /** The SQL name of a statement kind, e.g. "SELECT". */
    public static String statementName(QueryMode mode) {
        return mode == null ? "" : mode.toString().toUpperCase();
    }

    /** The HTTP settings of the connection: "timeout" in seconds (connection property Timeout). */
    public static Hashtable<String, String> createHttpSettings(ProcedureContext context) {
        Hashtable<String, String> settings = new Hashtable<String, String>();
        Object connection = context.getObject("connection");
        if (connection instanceof StringSource) {
            String timeout = ((StringSource) connection).get("Timeout");
            if (!LookupUtils.isEmpty(timeout) && LookupUtils.toInt(timeout, 0) > 0) {
                settings.put("timeout", timeout);
            }
        }
        return settings;
    }

    /** Copies the request-related connection settings (Timeout, Logfile, Verbosity) into the parameters. */
    public static void applyConnection(CustomFieldValue parameters, StringSource connection) {
        for (String name : new String[] { "Timeout", "Logfile", "Verbosity" }) {
            String value = connection.get(name);
            if (!LookupUtils.isEmpty(value)) {
                parameters.set(name, value);
            }
        }
    }

    private static final Map<Object, SessionStore> sessionStores = new WeakHashMap<Object, SessionStore>();

    /** The values kept for the life of the context's connection. */
    public static SessionStore getSessionStore(ProcedureContext context) {
        Object connection = context.getObject("connection");
        synchronized (sessionStores) {
            SessionStore store = sessionStores.get(connection);
            if (store == null) {
                store = new SessionStore();
                sessionStores.put(connection, store);
            }
            return store;
        }
    }

    /**
     * An HTTP client with the connection's Timeout (seconds, 60 when not set), the proxy of ProxyServer and
     * ProxyPort (default 80) and the TLS server certificate to accept (SSLServerCert).
     */
    public static HttpClient createClient(StringSource connection) {
        int timeout = LookupUtils.toInt(connection.get("Timeout"), 60);
        HttpClient client = new HttpClient(timeout > 0 ? timeout : 60);
        if (!LookupUtils.isEmpty(connection.get("ProxyServer"))) {
            client.setProxy(connection.get("ProxyServer"), LookupUtils.toInt(connection.get("ProxyPort"), 80));
        }
        client.setServerCert(connection.get("SSLServerCert"));
        return client;
    }

    /** Writes rows (the values of the given columns) as the session's table of the last bulk results. */
    public static void writeRows(FieldInfo[] columns, IntacctSession session, java.util.List<CustomFieldValue> rows) {
        String[] names = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            names[i] = columns[i].getName();
        }
        ResultTable table = new ResultTable(names);
        for (CustomFieldValue row : rows) {
            String[] values = new String[names.length];
            for (int i = 0; i < names.length; i++) {
                values[i] = row.get(names[i]);
            }
            table.addRow(values);
        }
        session.putTable(IntacctSession.LAST_RESULT_TABLE, table);
    }

    /**
     * HTTP request settings from the connection's settings: the proxy of ProxyServer and ProxyPort
     * (default 80) and the Timeout in seconds (default 60; 0 means none).
     */
    public static HttpRequestSettings createRequest(ConnectionConfig config) {
        HttpRequestSettings settings = new HttpRequestSettings();
        String proxy = config.get("ProxyServer");
        if (!LookupUtils.isEmpty(proxy)) {
            settings.setProxy(proxy, LookupUtils.toInt(config.get("ProxyPort"), 80));
        }
        int timeout = LookupUtils.toInt(config.get("Timeout"), 60);
        settings.setTimeout(timeout > 0 ? timeout : Integer.MAX_VALUE / 1000);
        return settings;
    }

    private static final java.security.SecureRandom RANDOM = new java.security.SecureRandom();

    /** count bytes from a SecureRandom (salts, keys). */
    public static byte[] randomBytes(int count) {
        byte[] out = new byte[count];
        RANDOM.nextBytes(out);
        return out;
    }
}
