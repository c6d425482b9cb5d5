package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * STAND-IN for the Sage Intacct XML API gateway (the real service can't be had here).
 *
 * One POST endpoint on a loopback port. It reads the request envelope that IntacctRequestBuilder
 * builds (plain or form-encoded XML), checks the sender (control/senderid, control/password) and the
 * login (authentication/login userid, companyid, password), then answers each function from the
 * objects it loads from data files (one NAME.csv per object; header "FIELD:type[:unlisted],...", first
 * field the record number; unlisted fields are readable but not in the lookup/inspect field lists): readByQuery (SQL-like query), readMore (by object or resultId), query (XML filter,
 * orderby, offset), read (keys), get_list (legacy filter, start, maxitems), lookup and inspect (field lists). It really filters, sorts and pages
 * with numremaining; errors come back as errormessage/error/errorno. Writes change the loaded records (in
 * memory): create, update and delete of the object API (answered with the record's RECORDNO and ID
 * field under data) and the legacy create_X/update_X key=/delete_X key=|name= functions (answered
 * with key; the key is the RECORDNO or the ID field; customfields set the fields they name); a missing required field (header flag "required") or an unknown key is refused. A function that asks for JSON
 * (readByQuery returnFormat, query options/returnformat) is answered with its records as a JSON array.
 * Every request is kept in requests() so that a test can see what reached the server.
 *
 * Start: see README.md ("Stand-ins"): java stubs.IntacctStandIn [port] [data dir].
 */
public class IntacctStandIn {

    private static final class Table {
        final String name;
        final List<String> fields = new ArrayList<>();
        final Map<String, String> types = new HashMap<>();
        final List<String> unlisted = new ArrayList<>();
        final List<String> required = new ArrayList<>();
        final List<String> custom = new ArrayList<>();
        final List<String> attachment = new ArrayList<>();
        final List<Map<String, String>> records = new ArrayList<>();

        Table(String name) {
            this.name = name;
        }

        String field(String name) {
            for (String f : fields) {
                if (f.equalsIgnoreCase(name)) {
                    return f;
                }
            }
            return null;
        }
    }

    private static final class Pending {
        final Table table;
        final List<Map<String, String>> rows;
        final List<String> fields;
        final int pageSize;
        boolean json;
        int next;

        Pending(Table table, List<Map<String, String>> rows, List<String> fields, int pageSize) {
            this.table = table;
            this.rows = rows;
            this.fields = fields;
            this.pageSize = pageSize;
        }
    }

    private static final class Fault extends Exception {
        final String code;
        final String description2;

        Fault(String code, String description, String description2) {
            super(description);
            this.code = code;
            this.description2 = description2;
        }
    }

    private final Map<String, Table> tables = new HashMap<>();
    private final Map<String, Pending> results = new HashMap<>();
    private final Map<String, Pending> lastByObject = new HashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger resultIds = new AtomicInteger();
    /** Queued reports by REPORTID: their rows, and whether they were polled once (PENDING) already. */
    private final Map<String, List<Map<String, String>>> reports = new HashMap<>();
    private final Map<String, Boolean> reportPolled = new HashMap<>();
    private final String senderId;
    private final String senderPassword;
    private final String companyId;
    private final String userId;
    private final String password;
    private HttpServer server;
    /** A function asked for JSON (returnFormat json): its records are the whole answer. */
    private String jsonBody;

    public IntacctStandIn(Path dataDir, String senderId, String senderPassword, String companyId, String userId,
            String password) throws IOException {
        this.senderId = senderId;
        this.senderPassword = senderPassword;
        this.companyId = companyId;
        this.userId = userId;
        this.password = password;
        try (var files = Files.list(dataDir)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String fileName = file.getFileName().toString();
                if (fileName.endsWith(".csv")) {
                    load(fileName.substring(0, fileName.length() - 4).toUpperCase(Locale.ROOT), file);
                }
            }
        }
    }

    private void load(String name, Path file) throws IOException {
        Table table = new Table(name);
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        for (String head : lines.get(0).split(",")) {
            String[] parts = head.split(":");
            table.fields.add(parts[0]);
            table.types.put(parts[0], parts.length > 1 ? parts[1] : "text");
            if (parts.length > 2 && parts[2].equals("unlisted")) {
                table.unlisted.add(parts[0]);
            }
            if (parts.length > 2 && parts[2].equals("required")) {
                table.required.add(parts[0]);
            }
            if (parts.length > 2 && parts[2].equals("custom")) {
                table.custom.add(parts[0]);
            }
            if (parts.length > 2 && parts[2].equals("attachment")) {
                table.attachment.add(parts[0]);
            }
        }
        for (String line : lines.subList(1, lines.size())) {
            if (line.isBlank()) {
                continue;
            }
            String[] values = line.split(",", -1);
            Map<String, String> record = new LinkedHashMap<>();
            for (int i = 0; i < table.fields.size(); i++) {
                record.put(table.fields.get(i), i < values.length ? values[i] : "");
            }
            table.records.add(record);
        }
        tables.put(name, table);
    }

    /** Starts listening on the loopback address; port 0 takes a free port. */
    public IntacctStandIn start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.createContext("/ia/acct/", this::sso);
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/ia/xml/xmlgw.phtml";
    }

    public void stop() {
        server.stop(0);
    }

    /** The request bodies received so far, decoded. */
    public List<String> requests() {
        return requests;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (!body.startsWith("<")) {
            body = URLDecoder.decode(body, StandardCharsets.UTF_8).trim();
        }
        requests.add(body);
        String answer;
        int status = 200;
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
            answer = "POST only";
        } else {
            answer = answer(body);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    synchronized String answer(String body) {
        Document doc;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return topError("XL03000009", "The request is not well formed XML", e.getMessage());
        }
        Element request = doc.getDocumentElement();
        Element control = child(request, "control");
        String controlId = text(child(control, "controlid"));
        if (!senderId.equals(text(child(control, "senderid"))) || !senderPassword.equals(text(child(control, "password")))) {
            return topError("XL03000006", "Incorrect Intacct XML Partner ID or password.", "");
        }
        StringBuilder out = new StringBuilder();
        out.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response>\n<control><status>success</status><senderid>")
                .append(esc(senderId)).append("</senderid><controlid>").append(esc(controlId))
                .append("</controlid><uniqueid>false</uniqueid><dtdversion>3.0</dtdversion></control>\n<operation>\n");
        Element operation = child(request, "operation");
        Element login = child(child(operation, "authentication"), "login");
        if (!sessions.contains(text(child(child(operation, "authentication"), "sessionid")))
                && (login == null || !userId.equals(text(child(login, "userid")))
                || !companyId.equalsIgnoreCase(text(child(login, "companyid")))
                || !password.equals(text(child(login, "password"))))) {
            out.append("<authentication><status>failure</status><userid>").append(esc(text(child(login, "userid"))))
                    .append("</userid><companyid>").append(esc(text(child(login, "companyid"))))
                    .append("</companyid></authentication>\n");
            out.append(errorMessage("XL03000006", "Sign-in information is incorrect", "Check the user ID, company ID and password"));
            return out.append("</operation>\n</response>\n").toString();
        }
        out.append("<authentication><status>success</status><userid>").append(esc(userId)).append("</userid><companyid>")
                .append(esc(companyId)).append("</companyid></authentication>\n");
        jsonBody = null;
        for (Element function : children(child(operation, "content"), "function")) {
            String id = function.getAttribute("controlid");
            Element call = firstElement(function);
            String name = call == null ? "" : call.getTagName();
            out.append("<result>");
            try {
                String data = call(name, call);
                out.append("<status>success</status><function>").append(esc(name)).append("</function><controlid>")
                        .append(esc(id)).append("</controlid>\n").append(data);
            } catch (Fault f) {
                out.append("<status>failure</status><function>").append(esc(name)).append("</function><controlid>")
                        .append(esc(id)).append("</controlid>\n")
                        .append(errorMessage(f.code, f.getMessage(), f.description2));
            }
            out.append("</result>\n");
        }
        if (jsonBody != null) {
            return jsonBody;
        }
        return out.append("</operation>\n</response>\n").toString();
    }

    private String call(String name, Element call) throws Fault {
        switch (name) {
            case "readByQuery":
                return readByQuery(call);
            case "readMore":
                return readMore(call);
            case "query":
                return query(call);
            case "read":
                return read(call);
            case "lookup":
                return lookup(call);
            case "inspect":
                return inspect(call);
            case "create":
            case "update":
                return write(name, call);
            case "delete":
                return delete(call);
            case "get":
                return get(call);
            case "get_list":
                return getList(call);
            case "reverse_invoice":
                return reverseInvoice(call);
            case "void_appaymentrequest":
                return voidPayments(call);
            case "get_accountbalances":
                return balanceData("accountbalance", balances(call), "");
            case "get_accountbalancesbydimensions":
                return balanceData("accountbalance", balances(call), "");
            case "readReport":
                return readReport(call);
            case "get_trialbalance":
                return trialBalance(call);
            case "get_companyprefs":
                return companyPreferences(call);
            case "getUserDateTimePreferences":
                return userPreferences();
            default:
                if (name.startsWith("create_") || name.startsWith("update_") || name.startsWith("delete_")) {
                    return legacyWrite(name, call);
                }
                throw new Fault("XL03000003", "Unsupported function " + name, "The stand-in does not answer this function.");
        }
    }

    private Table table(String object) throws Fault {
        Table table = tables.get(object == null ? "" : object.trim().toUpperCase(Locale.ROOT));
        if (table == null) {
            throw new Fault("DL02000001", "Object definition " + object + " not found",
                    "There was an error processing the request.");
        }
        return table;
    }

    private List<String> fieldList(Table table, List<String> names) throws Fault {
        List<String> fields = new ArrayList<>();
        for (String n : names) {
            n = n.trim();
            if (n.isEmpty()) {
                continue;
            }
            if (n.equals("*")) {
                fields.addAll(table.fields);
                continue;
            }
            String f = table.field(n);
            if (f == null) {
                throw new Fault("DL02000001", "Unknown field " + n + " in object " + table.name,
                        "There was an error processing the request.");
            }
            fields.add(f);
        }
        if (fields.isEmpty()) {
            fields.addAll(table.fields);
        }
        return fields;
    }

    private String readByQuery(Element call) throws Fault {
        String object = text(child(call, "object"));
        Table table = table(object);
        List<String> fields = fieldList(table, List.of(text(child(call, "fields")).split(",")));
        String where = text(child(call, "query"));
        List<Map<String, String>> rows = new ArrayList<>();
        SqlFilter filter = where.isBlank() ? null : new SqlFilter(where, table);
        for (Map<String, String> record : ofDocType(table, call)) {
            if (filter == null || filter.matches(record)) {
                rows.add(record);
            }
        }
        Pending pending = new Pending(table, rows, fields, pageSize(call, 100));
        pending.json = text(child(call, "returnFormat")).equalsIgnoreCase("json");
        String resultId = "SI" + resultIds.incrementAndGet();
        results.put(resultId, pending);
        lastByObject.put(table.name, pending);
        return page(object, pending, resultId);
    }

    private String readMore(Element call) throws Fault {
        if (child(call, "reportId") != null) {
            return reportPage(text(child(call, "reportId")));
        }
        String resultId = text(child(call, "resultId"));
        Pending pending;
        if (!resultId.isEmpty()) {
            pending = results.get(resultId);
        } else {
            pending = lastByObject.get(table(text(child(call, "object"))).name);
        }
        if (pending == null || pending.next >= pending.rows.size()) {
            throw new Fault("readMore failed", "There are no more records for this result.", "");
        }
        return page(pending.table.name.toLowerCase(Locale.ROOT), pending, resultId);
    }

    private String page(String elementName, Pending pending, String resultId) {
        int from = pending.next;
        int to = Math.min(pending.rows.size(), from + pending.pageSize);
        pending.next = to;
        if (pending.json) {
            jsonBody = json(pending.rows.subList(from, to), pending.fields);
        }
        return data(elementName, pending.rows.subList(from, to), pending.fields, pending.rows.size(),
                pending.rows.size() - to, resultId);
    }

    private String data(String elementName, List<Map<String, String>> rows, List<String> fields, int total,
            int remaining, String resultId) {
        StringBuilder out = new StringBuilder();
        out.append("<data listtype=\"").append(esc(elementName)).append("\" count=\"").append(rows.size())
                .append("\" totalcount=\"").append(total).append("\" numremaining=\"").append(remaining).append('"');
        if (resultId != null) {
            out.append(" resultId=\"").append(esc(resultId)).append('"');
        }
        out.append(">\n");
        for (Map<String, String> row : rows) {
            out.append("<").append(elementName).append(">");
            for (String f : fields) {
                out.append('<').append(f).append('>').append(esc(row.get(f))).append("</").append(f).append('>');
            }
            out.append("</").append(elementName).append(">\n");
        }
        return out.append("</data>\n").toString();
    }

    /** The records as a JSON array of objects keyed by field. */
    private static String json(List<Map<String, String>> rows, List<String> fields) {
        StringBuilder out = new StringBuilder("[");
        for (int r = 0; r < rows.size(); r++) {
            out.append(r > 0 ? ",\n{" : "\n{");
            for (int i = 0; i < fields.size(); i++) {
                out.append(i > 0 ? "," : "").append('"').append(fields.get(i)).append("\":\"")
                        .append(rows.get(r).get(fields.get(i)).replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
            }
            out.append('}');
        }
        return out.append("\n]\n").toString();
    }

    private String query(Element call) throws Fault {
        String object = text(child(call, "object"));
        Table table = table(object);
        List<String> names = new ArrayList<>();
        for (Element field : children(child(call, "select"), "field")) {
            names.add(text(field));
        }
        List<String> fields = fieldList(table, names);
        Element filterElement = firstElement(child(call, "filter"));
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> record : ofDocType(table, call)) {
            if (filterElement == null || xmlMatches(filterElement, record, table)) {
                rows.add(record);
            }
        }
        Comparator<Map<String, String>> order = null;
        for (Element o : children(child(call, "orderby"), "order")) {
            String f = table.field(text(child(o, "field")));
            if (f == null) {
                throw new Fault("DL02000001", "Unknown order field " + text(child(o, "field")),
                        "There was an error processing the request.");
            }
            Comparator<Map<String, String>> c = (a, b) -> compare(a.get(f), b.get(f), table.types.get(f));
            if (child(o, "descending") != null) {
                c = c.reversed();
            }
            order = order == null ? c : order.thenComparing(c);
        }
        if (order != null) {
            rows.sort(order);
        }
        int offset = parseInt(text(child(call, "offset")), 0);
        int pageSize = pageSize(call, 100);
        int from = Math.min(offset, rows.size());
        int to = Math.min(rows.size(), from + pageSize);
        if (text(child(child(call, "options"), "returnformat")).equalsIgnoreCase("json")) {
            jsonBody = json(rows.subList(from, to), fields);
        }
        return data(table.name, rows.subList(from, to), fields, rows.size(), rows.size() - to, null);
    }

    private String read(Element call) throws Fault {
        String object = text(child(call, "object"));
        Table table = table(object);
        List<String> fields = fieldList(table, List.of(text(child(call, "fields")).split(",")));
        List<Map<String, String>> rows = new ArrayList<>();
        for (String key : text(child(call, "keys")).split(",")) {
            for (Map<String, String> record : table.records) {
                if (record.get(table.fields.get(0)).equals(key.trim())) {
                    rows.add(record);
                }
            }
        }
        return data(object, rows, fields, rows.size(), 0, null);
    }

    /** The records of the document type (DOCPARID) the call names in docparid, all without one. */
    private List<Map<String, String>> ofDocType(Table table, Element call) throws Fault {
        String docparid = text(child(call, "docparid"));
        if (docparid.isEmpty()) {
            return table.records;
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> record : table.records) {
            if (docparid.equals(record.get(table.field("DOCPARID")))) {
                rows.add(record);
            }
        }
        if (rows.isEmpty()) {
            throw new Fault("BL01001973", "Invalid docparid " + docparid, "Give a document type of " + table.name + ".");
        }
        return rows;
    }

    /** The document object that has records of the document type (legacy inspect of a type by its name). */
    private String docObject(String docparid) throws Fault {
        for (Table t : tables.values()) {
            for (Map<String, String> record : t.field("DOCPARID") == null ? List.<Map<String, String>>of() : t.records) {
                if (docparid.equals(record.get(t.field("DOCPARID")))) {
                    return t.name;
                }
            }
        }
        throw new Fault("BL01001973", "Invalid docparid " + docparid, "Give a document type.");
    }

    private String lookup(Element call) throws Fault {
        Table table = table(text(child(call, "object")));
        ofDocType(table, call);
        StringBuilder out = new StringBuilder("<data listtype=\"All\" count=\"1\">\n<Type Name=\"")
                .append(table.name).append("\" DocumentType=\"\">\n<Fields>\n");
        for (String f : table.fields) {
            if (table.unlisted.contains(f)) {
                continue;
            }
            out.append("<Field><ID>").append(f).append("</ID><LABEL>").append(f).append("</LABEL><DESCRIPTION>")
                    .append(f).append("</DESCRIPTION><REQUIRED>").append(f.equals(table.fields.get(0)) || table.required.contains(f))
                    .append("</REQUIRED><READONLY>").append(f.equals(table.fields.get(0)))
                    .append("</READONLY><DATATYPE>").append(table.types.get(f).toUpperCase(Locale.ROOT))
                    .append("</DATATYPE><ISCUSTOM>false</ISCUSTOM></Field>\n");
        }
        return out.append("</Fields>\n<Relationships/>\n</Type>\n</data>\n").toString();
    }

    private String inspect(Element call) throws Fault {
        String object = text(child(call, "object"));
        if (object.equals("*")) {
            StringBuilder out = new StringBuilder("<data listtype=\"All\" count=\"").append(tables.size()).append("\">\n");
            List<String> names = new ArrayList<>(tables.keySet());
            Collections.sort(names);
            for (String n : names) {
                // a document object is listed once per document type (DOCPARID) of its records
                Table t = tables.get(n);
                List<String> kinds = new ArrayList<>();
                for (Map<String, String> r : t.field("DOCPARID") == null ? List.<Map<String, String>>of() : t.records) {
                    if (!kinds.contains(r.get("DOCPARID"))) {
                        kinds.add(r.get("DOCPARID"));
                    }
                }
                for (String text : kinds.isEmpty() ? List.of(n) : kinds) {
                    out.append("<type typename=\"").append(n).append("\">").append(esc(text)).append("</type>\n");
                }
            }
            return out.append("</data>\n").toString();
        }
        if (object.isEmpty() && child(call, "name") != null) {
            object = docObject(text(child(call, "name")));
        }
        Table table = table(object);
        StringBuilder out = new StringBuilder("<data listtype=\"").append(table.name).append("\" count=\"1\">\n<Type Name=\"")
                .append(table.name).append("\">\n<Fields>\n");
        for (String f : table.fields) {
            if (table.unlisted.contains(f)) {
                continue;
            }
            String type = table.types.get(f);
            out.append("<Field><Name>").append(f).append("</Name><GroupName>").append(table.name)
                    .append("</GroupName><dataName>").append(type.equals("integer") ? "Pt_FieldInt" : "Pt_FieldString")
                    .append("</dataName><externalDataName>").append(type)
                    .append("</externalDataName><isRequired>").append(f.equals(table.fields.get(0)) || table.required.contains(f))
                    .append("</isRequired><isReadOnly>").append(f.equals(table.fields.get(0)))
                    .append("</isReadOnly><maxLength>").append(type.equals("text") ? 80 : 0)
                    .append("</maxLength><Description>").append(f).append("</Description></Field>\n");
        }
        return out.append("</Fields>\n</Type>\n</data>\n").toString();
    }

    // ---- writes ----

    /** The legacy objects: the function's object name, its table, and its element names for fields. */
    private static final Map<String, String> LEGACY_TABLES = Map.of("sotransaction", "SODOCUMENT",
            "potransaction", "PODOCUMENT", "invoice", "ARINVOICE", "arterm", "ARTERM", "apterm", "APTERM");
    private static final Map<String, String> LEGACY_FIELDS = Map.of("transactiontype", "DOCPARID",
            "customerid", "CUSTVENDID", "vendorid", "CUSTVENDID", "datecreated", "WHENCREATED",
            "referenceno", "PONUMBER");

    /** create/update of the object API: one record per child element named after its object. */
    private String write(String function, Element call) throws Fault {
        StringBuilder out = new StringBuilder();
        int count = 0;
        for (Element object : elements(call)) {
            Table table = table(object.getTagName());
            Map<String, String> values = new LinkedHashMap<>();
            for (Element field : elements(object)) {
                String f = table.field(field.getTagName());
                if (f == null) {
                    throw new Fault("BL34000061", "Unknown field " + field.getTagName() + " in object " + table.name,
                            "There was an error processing the request.");
                }
                values.put(f, text(field));
            }
            Map<String, String> record = function.equals("create") ? create(table, values) : update(table, values);
            out.append('<').append(table.name.toLowerCase(Locale.ROOT)).append('>');
            for (String f : table.fields.subList(0, Math.min(2, table.fields.size()))) {
                out.append('<').append(f).append('>').append(esc(record.get(f))).append("</").append(f).append('>');
            }
            out.append("</").append(table.name.toLowerCase(Locale.ROOT)).append(">\n");
            count++;
        }
        return "<data listtype=\"objects\" count=\"" + count + "\">\n" + out + "</data>\n";
    }

    /** A new record with the next RECORDNO; every required field must have a value. */
    private Map<String, String> create(Table table, Map<String, String> values) throws Fault {
        String recordNo = table.fields.get(0);
        if (values.containsKey(recordNo)) {
            throw new Fault("BL34000061", "Field " + recordNo + " is read-only", "It is set by the system.");
        }
        for (String f : table.required) {
            if (values.get(f) == null || values.get(f).isBlank()) {
                throw new Fault("BL34000061", "Required field " + f + " is missing",
                        "Give a value for " + f + " to create the " + table.name + " record.");
            }
        }
        int next = 1;
        for (Map<String, String> r : table.records) {
            next = Math.max(next, parseInt(r.get(recordNo), 0) + 1);
        }
        Map<String, String> record = new LinkedHashMap<>();
        for (String f : table.fields) {
            record.put(f, values.getOrDefault(f, ""));
        }
        record.put(recordNo, String.valueOf(next));
        table.records.add(record);
        return record;
    }

    /** The record with the given RECORDNO (or, without it, the given ID field) takes the other values. */
    private Map<String, String> update(Table table, Map<String, String> values) throws Fault {
        String keyField = values.containsKey(table.fields.get(0)) ? table.fields.get(0) : table.fields.get(1);
        Map<String, String> record = find(table, keyField, values.get(keyField));
        if (record == null) {
            throw new Fault("BL01001973", "Cannot update non-existing " + table.name + " with " + keyField + " "
                    + values.get(keyField), "Check the key of the record.");
        }
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (!e.getKey().equals(keyField)) {
                if (table.required.contains(e.getKey()) && e.getValue().isBlank()) {
                    throw new Fault("BL34000061", "Required field " + e.getKey() + " is missing",
                            "A " + table.name + " record needs a value for " + e.getKey() + ".");
                }
                record.put(e.getKey(), e.getValue());
            }
        }
        return record;
    }

    private static Map<String, String> find(Table table, String field, String value) {
        if (value == null) {
            return null;
        }
        for (Map<String, String> r : table.records) {
            if (value.trim().equalsIgnoreCase(r.get(field))) {
                return r;
            }
        }
        return null;
    }

    /** The record whose RECORDNO, or else whose ID field (the second), is the legacy key. */
    private static Map<String, String> findByKey(Table table, String key) {
        Map<String, String> record = find(table, table.fields.get(0), key);
        return record != null ? record : find(table, table.fields.get(1), key);
    }

    /** delete of the object API: the records with the RECORDNOs of keys (comma separated). */
    private String delete(Element call) throws Fault {
        Table table = table(text(child(call, "object")));
        List<Map<String, String>> found = new ArrayList<>();
        for (String key : text(child(call, "keys")).split(",")) {
            Map<String, String> record = find(table, table.fields.get(0), key);
            if (record == null) {
                throw new Fault("BL01001973", "Cannot find " + table.name + " with key " + key.trim(),
                        "Check the key of the record.");
            }
            found.add(record);
        }
        table.records.removeAll(found);
        for (Map<String, String> record : found) {
            audit(table, record);
        }
        return "";
    }

    /** A deleted record leaves an AUDITHISTORY record: ACCESSMODE Delete, its object and ID field, the time and user. */
    private void audit(Table table, Map<String, String> record) throws Fault {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("OBJECTTYPE", table.name.toLowerCase(Locale.ROOT));
        values.put("OBJECTKEY", record.get(table.fields.get(1)));
        values.put("ACCESSMODE", "Delete");
        values.put("ACCESSTIME", java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        values.put("USERID", userId);
        create(table("AUDITHISTORY"), values);
    }

    /**
     * The legacy functions create_X (fields as lower-case elements, dates as year/month/day),
     * update_X key= and delete_X key=|name= on the table of object X.
     */
    private String legacyWrite(String function, Element call) throws Fault {
        String verb = function.substring(0, function.indexOf('_'));
        String object = function.substring(function.indexOf('_') + 1);
        Table table = table(LEGACY_TABLES.getOrDefault(object, object));
        String idField = table.fields.get(1);
        if (verb.equals("delete")) {
            String key = call.hasAttribute("key") ? call.getAttribute("key") : call.getAttribute("name");
            Map<String, String> record = findByKey(table, key);
            if (record == null) {
                throw new Fault("BL01001973", "Cannot find " + object + " with key " + key, "Check the key of the record.");
            }
            table.records.remove(record);
            audit(table, record);
            return "<key>" + esc(key) + "</key>\n";
        }
        Map<String, String> values = new LinkedHashMap<>();
        for (Element field : elements(call)) {
            String name = field.getTagName().toLowerCase(Locale.ROOT);
            if (name.equals("customfields")) {
                for (Element custom : children(field, "customfield")) {
                    String f = table.field(text(child(custom, "customfieldname")));
                    if (f == null) {
                        throw new Fault("BL34000061", "Unknown custom field " + text(child(custom, "customfieldname"))
                                + " in object " + table.name, "There was an error processing the request.");
                    }
                    values.put(f, text(child(custom, "customfieldvalue")));
                }
                continue;
            }
            if (name.equals("attachments")) {
                // the attachment's fields (header flag "attachment"), as get_list gives them back
                for (Element attachment : children(field, "attachment")) {
                    for (Element part : elements(attachment)) {
                        if (table.attachment.contains(table.field(part.getTagName()))) {
                            values.put(table.field(part.getTagName()), text(part));
                        }
                    }
                }
                continue;
            }
            String f = table.field(name) != null ? table.field(name) : table.field(LEGACY_FIELDS.getOrDefault(name, name));
            if (f == null) {
                continue; // elements the object has no field for (items, ...)
            }
            Element year = child(field, "year");
            values.put(f, year == null ? text(field)
                    : text(child(field, "month")) + "/" + text(child(field, "day")) + "/" + text(year));
        }
        Map<String, String> record;
        if (verb.equals("create")) {
            if (values.get(idField) == null || values.get(idField).isBlank()) {
                String prefix = values.getOrDefault("DOCPARID", object);
                values.put(idField, prefix + "-" + (table.records.size() + 1));
            }
            record = create(table, values);
        } else if (call.hasAttribute("key")) {
            Map<String, String> old = findByKey(table, call.getAttribute("key"));
            if (old == null) {
                throw new Fault("BL01001973", "Cannot update non-existing " + object + " with key " + call.getAttribute("key"),
                        "Check the key of the record.");
            }
            values.put(table.fields.get(0), old.get(table.fields.get(0)));
            record = update(table, values);
        } else {
            record = update(table, values);
        }
        return "<key>" + esc(record.get(idField)) + "</key>\n";
    }

    /**
     * get object= key=: the record whose RECORDNO or ID field is the key, its fields as elements, its
     * custom fields (header flag "custom") under customfields and its attachment fields under attachments.
     */
    private String get(Element call) throws Fault {
        Table table = table(call.getAttribute("object"));
        String key = call.getAttribute("key");
        Map<String, String> record = find(table, table.fields.get(0), key);
        if (record == null) {
            record = find(table, table.fields.get(1), key);
        }
        if (record == null) {
            throw new Fault("BL01001973", "Cannot find " + table.name + " with key " + key, "Check the key of the record.");
        }
        String element = call.getAttribute("object").toLowerCase(Locale.ROOT);
        StringBuilder out = new StringBuilder("<data listtype=\"").append(element).append("\" count=\"1\">\n<")
                .append(element).append('>');
        StringBuilder custom = new StringBuilder();
        StringBuilder attached = new StringBuilder();
        for (String f : table.fields) {
            StringBuilder to = table.custom.contains(f) ? custom : table.attachment.contains(f) ? attached : out;
            to.append('<').append(f).append('>').append(esc(record.get(f))).append("</").append(f).append('>');
        }
        out.append("<customfields>").append(custom).append("</customfields>");
        attachments(out, attached);
        return out.append("</").append(element).append(">\n</data>\n").toString();
    }

    /**
     * get_list object= start= maxitems= (legacy): the records the filter keeps (expression field, operator
     * =, !=, <, <=, >, >=, like, under logical logical_operator="and|or"), from start, at most maxitems
     * (all when 0 or less), with the fields named (key: the ID field; all without fields; attachment
     * fields as get gives them); listtype start/end/total tell the page.
     */
    private String getList(Element call) throws Fault {
        Table table = table(call.getAttribute("object"));
        List<String> fields = new ArrayList<>();
        for (Element field : children(child(call, "fields"), "field")) {
            fields.addAll(text(field).equalsIgnoreCase("key") ? List.of("key") : fieldList(table, List.of(text(field))));
        }
        if (fields.isEmpty()) {
            fields.addAll(table.fields);
        }
        Element filter = firstElement(child(call, "filter"));
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> record : table.records) {
            if (filter == null || listMatches(filter, record, table)) {
                rows.add(record);
            }
        }
        int start = Math.min(Math.max(0, parseInt(call.getAttribute("start"), 0)), rows.size());
        int max = parseInt(call.getAttribute("maxitems"), 0);
        int end = max > 0 ? Math.min(rows.size(), start + max) : rows.size();
        String element = call.getAttribute("object").toLowerCase(Locale.ROOT);
        StringBuilder out = new StringBuilder("<listtype start=\"").append(start).append("\" end=\"").append(end - 1)
                .append("\" total=\"").append(rows.size()).append("\">").append(esc(element)).append("</listtype>\n<data>\n");
        for (Map<String, String> record : rows.subList(start, end)) {
            out.append('<').append(element).append('>');
            StringBuilder attached = new StringBuilder();
            for (String f : fields) {
                String value = f.equals("key") ? record.get(table.fields.get(1)) : record.get(f);
                StringBuilder to = table.attachment.contains(f) ? attached : out;
                to.append('<').append(f).append('>').append(esc(value)).append("</").append(f).append('>');
            }
            attachments(out, attached);
            out.append("</").append(element).append(">\n");
        }
        return out.append("</data>\n").toString();
    }

    /** A record's attachment fields (header flag "attachment"), when it has any, as its attachments/attachment. */
    private static void attachments(StringBuilder out, StringBuilder attached) {
        if (attached.length() > 0) {
            out.append("<attachments><attachment>").append(attached).append("</attachment></attachments>");
        }
    }

    private boolean listMatches(Element e, Map<String, String> record, Table table) throws Fault {
        if (e.getTagName().equalsIgnoreCase("logical")) {
            boolean and = !"or".equalsIgnoreCase(e.getAttribute("logical_operator"));
            for (Element c : elements(e)) {
                if (listMatches(c, record, table) != and) {
                    return !and;
                }
            }
            return and;
        }
        String f = table.field(text(child(e, "field")));
        if (f == null) {
            throw new Fault("DL02000001", "Unknown filter field " + text(child(e, "field")), "There was an error processing the request.");
        }
        String value = text(child(e, "value"));
        int c = compare(record.get(f), value, table.types.get(f));
        switch (text(child(e, "operator")).toLowerCase(Locale.ROOT)) {
            case "=": return c == 0;
            case "!=": return c != 0;
            case "<": return c < 0;
            case "<=": return c <= 0;
            case ">": return c > 0;
            case ">=": return c >= 0;
            case "like": return like(record.get(f), value);
            default:
                throw new Fault("DL02000001", "Unknown filter operator " + text(child(e, "operator")),
                        "There was an error processing the request.");
        }
    }

    /** reverse_invoice key=: the open ARINVOICE with that RECORDNO becomes Reversed (datereversed as its date). */
    private String reverseInvoice(Element call) throws Fault {
        Table table = table("ARINVOICE");
        Map<String, String> record = find(table, table.fields.get(0), call.getAttribute("key"));
        if (record == null) {
            throw new Fault("BL01001973", "Cannot find invoice with key " + call.getAttribute("key"), "Check the key of the record.");
        }
        if ("Reversed".equals(record.get("STATE"))) {
            throw new Fault("BL03000018", "Invoice " + call.getAttribute("key") + " is already reversed", "");
        }
        Element date = child(call, "datereversed");
        if (date == null || child(date, "year") == null) {
            throw new Fault("BL34000061", "Required field datereversed is missing", "Give the date of the reversal.");
        }
        record.put("STATE", "Reversed");
        record.put("WHENREVERSED", text(child(date, "month")) + "/" + text(child(date, "day")) + "/" + text(child(date, "year")));
        return "<key>" + esc(record.get(table.fields.get(0))) + "</key>\n";
    }

    /** void_appaymentrequest: each APPYMT of appaymentkeys/appaymentkey becomes Voided. */
    private String voidPayments(Element call) throws Fault {
        Table table = table("APPYMT");
        List<Map<String, String>> found = new ArrayList<>();
        for (Element key : children(child(call, "appaymentkeys"), "appaymentkey")) {
            Map<String, String> record = find(table, table.fields.get(0), text(key));
            if (record == null) {
                throw new Fault("BL01001973", "Cannot find payment with key " + text(key), "Check the key of the record.");
            }
            found.add(record);
        }
        for (Map<String, String> record : found) {
            record.put("STATE", "Voided");
        }
        return "";
    }

    // ---- account balances (computed from GLACCOUNT and GLENTRY) ----

    private static final String[] BALANCE_FIELDS = { "glaccountno", "startbalance", "debits", "credits", "adjdebits",
            "adjcredits", "endbalance", "reportingbook", "currency" };

    /**
     * The balance of each GL account over a period: startdate/enddate (year, month, day) or a
     * reportingperiodname "Month Ended <Month> <Year>"; glaccountno or startaccountno..endaccountno,
     * reportingbook (ACCRUAL), departmentid, locationid narrow it; accounts with no balance and no
     * activity are left out unless showzerobalances is true. Debits and credits come from GLENTRY
     * (TR_TYPE 1 or -1).
     */
    private List<Map<String, String>> balances(Element call) throws Fault {
        return balances(call, text(child(call, "departmentid")), text(child(call, "locationid")));
    }

    /**
     * get_trialbalance: the balances of the period, with showdeptdetail/showlocdetail one row per
     * account and department or location that has entries (departmentid, locationid columns).
     */
    private String trialBalance(Element call) throws Fault {
        boolean byDepartment = "true".equalsIgnoreCase(text(child(call, "showdeptdetail")));
        boolean byLocation = "true".equalsIgnoreCase(text(child(call, "showlocdetail")));
        if (!byDepartment && !byLocation) {
            return balanceData("trialbalance", balances(call), "");
        }
        String field = byDepartment ? "DEPARTMENTID" : "LOCATIONID";
        List<String> values = new ArrayList<>();
        for (Map<String, String> e : table("GLENTRY").records) {
            if (!values.contains(e.get(field))) {
                values.add(e.get(field));
            }
        }
        Collections.sort(values);
        List<Map<String, String>> rows = new ArrayList<>();
        for (String value : values) {
            for (Map<String, String> row : byDepartment ? balances(call, value, "") : balances(call, "", value)) {
                row.put(field.toLowerCase(Locale.ROOT), value);
                rows.add(row);
            }
        }
        return balanceData("trialbalance", rows, "");
    }

    private List<Map<String, String>> balances(Element call, String department, String location) throws Fault {
        java.time.LocalDate start;
        java.time.LocalDate end;
        Element periodName = child(call, "reportingperiodname");
        if (child(call, "startdate") != null && child(call, "enddate") != null) {
            start = ymd(child(call, "startdate"));
            end = ymd(child(call, "enddate"));
        } else if (periodName != null && !text(periodName).isEmpty()) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)Month Ended (\\w+) (\\d{4})").matcher(text(periodName));
            if (!m.matches()) {
                throw new Fault("GL01000045", "Reporting period " + text(periodName) + " not found", "Give an existing reporting period.");
            }
            java.time.YearMonth month = java.time.YearMonth.parse(m.group(1) + " " + m.group(2),
                    java.time.format.DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH));
            start = month.atDay(1);
            end = month.atEndOfMonth();
        } else {
            throw new Fault("BL03000018", "Either a reporting period or a start and end date is required",
                    "Give reportingperiodname, or startdate and enddate.");
        }
        String book = child(call, "reportingbook") == null ? "ACCRUAL" : text(child(call, "reportingbook"));
        String only = text(child(call, "glaccountno"));
        String from = text(child(call, "startaccountno"));
        String to = text(child(call, "endaccountno"));
        boolean zeros = "true".equalsIgnoreCase(text(child(call, "showzerobalances")));
        Table entries = table("GLENTRY");
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> account : table("GLACCOUNT").records) {
            String no = account.get("ACCOUNTNO");
            if (!only.isEmpty() && !only.equals(no) || !from.isEmpty() && !to.isEmpty() && (no.compareTo(from) < 0 || no.compareTo(to) > 0)) {
                continue;
            }
            java.math.BigDecimal opening = java.math.BigDecimal.ZERO;
            java.math.BigDecimal debits = java.math.BigDecimal.ZERO;
            java.math.BigDecimal credits = java.math.BigDecimal.ZERO;
            for (Map<String, String> e : entries.records) {
                if (!no.equals(e.get("ACCOUNTNO")) || !book.equalsIgnoreCase(e.get("BOOKID"))
                        || !department.isEmpty() && !department.equalsIgnoreCase(e.get("DEPARTMENTID"))
                        || !location.isEmpty() && !location.equalsIgnoreCase(e.get("LOCATIONID"))) {
                    continue;
                }
                java.time.LocalDate date = dateTime(e.get("ENTRY_DATE")).toLocalDate();
                java.math.BigDecimal amount = new java.math.BigDecimal(e.get("AMOUNT"));
                boolean debit = "1".equals(e.get("TR_TYPE"));
                if (date.isBefore(start)) {
                    opening = debit ? opening.add(amount) : opening.subtract(amount);
                } else if (!date.isAfter(end)) {
                    if (debit) {
                        debits = debits.add(amount);
                    } else {
                        credits = credits.add(amount);
                    }
                }
            }
            if (!zeros && opening.signum() == 0 && debits.signum() == 0 && credits.signum() == 0) {
                continue;
            }
            Map<String, String> row = new LinkedHashMap<>();
            row.put("glaccountno", no);
            row.put("startbalance", opening.toPlainString());
            row.put("debits", debits.toPlainString());
            row.put("credits", credits.toPlainString());
            row.put("adjdebits", "0.00");
            row.put("adjcredits", "0.00");
            row.put("endbalance", opening.add(debits).subtract(credits).toPlainString());
            row.put("reportingbook", book);
            row.put("currency", "USD");
            rows.add(row);
        }
        return rows;
    }

    private static java.time.LocalDate ymd(Element date) {
        return java.time.LocalDate.of(parseInt(text(child(date, "year")), 1), parseInt(text(child(date, "month")), 1),
                parseInt(text(child(date, "day")), 1));
    }

    /** The rows as data/<element> records (count, totalcount, numremaining 0), or wrapped as prefix. */
    /** get_companyprefs application=: the PREFERENCE and VALUE of the application's COMPANYPREFERENCES records. */
    private String companyPreferences(Element call) throws Fault {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> record : table("COMPANYPREFERENCES").records) {
            if (record.get("APPLICATION").equalsIgnoreCase(call.getAttribute("application"))) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("PREFERENCE", record.get("PREFERENCE"));
                row.put("VALUE", record.get("VALUE"));
                rows.add(row);
            }
        }
        return balanceData("companypref", rows, "");
    }

    /** getUserDateTimePreferences: the signed-in user's USERDATETIMEPREFERENCES record. */
    private String userPreferences() throws Fault {
        Table table = table("USERDATETIMEPREFERENCES");
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> record : table.records) {
            if (record.get("USERID").equalsIgnoreCase(userId)) {
                rows.add(record);
            }
        }
        return data("userdatetimepreferences", rows, table.fields, rows.size(), 0, null);
    }

    private static String balanceData(String element, List<Map<String, String>> rows, String status) {
        StringBuilder out = new StringBuilder("<data listtype=\"").append(element).append("\" count=\"").append(rows.size())
                .append("\" totalcount=\"").append(rows.size()).append("\" numremaining=\"0\">\n");
        for (Map<String, String> row : rows) {
            out.append('<').append(element).append('>');
            for (Map.Entry<String, String> e : row.entrySet()) {
                out.append('<').append(e.getKey()).append('>').append(esc(e.getValue())).append("</").append(e.getKey()).append('>');
            }
            out.append("</").append(element).append(">\n");
        }
        return out.append("</data>\n").toString();
    }

    /** readReport of get_accountbalancesbydimensions: queues the report and answers its REPORTID. */
    private String readReport(Element call) throws Fault {
        String report = text(child(call, "report"));
        Element arguments = child(call, "arguments");
        if (!report.equals("get_accountbalancesbydimensions")) {
            return customReport(call, report);
        }
        Element args = child(arguments, "get_accountbalancesbydimensions");
        String id = "R" + resultIds.incrementAndGet();
        reports.put(id, balances(args == null ? arguments : args));
        return "<data><report_results><REPORTID>" + id + "</REPORTID></report_results></data>\n";
    }

    /**
     * A custom report: a report named after an object lists its records. With returnDef="true" it
     * answers the definition (data/report@object, one arguments/argument OBJECT.FIELD per text field
     * after the first two), otherwise it queues the records its arguments (OBJECT.FIELD elements) match
     * and answers the REPORTID.
     */
    private String customReport(Element call, String report) throws Fault {
        Table table = tables.get(report.trim().toUpperCase(Locale.ROOT));
        if (table == null) {
            throw new Fault("REPORT0001", "Report " + report + " not found", "There was an error processing the request.");
        }
        if ("true".equals(call.getAttribute("returnDef"))) {
            StringBuilder out = new StringBuilder("<data><report name=\"").append(esc(report)).append("\" object=\"")
                    .append(table.name).append("\"><arguments>");
            for (String f : table.fields.subList(2, table.fields.size())) {
                if (table.types.get(f).equals("text")) {
                    out.append("<argument>").append(table.name).append('.').append(f).append("</argument>");
                }
            }
            return out.append("</arguments></report></data>\n").toString();
        }
        List<Map<String, String>> rows = new ArrayList<>(table.records);
        for (Element argument : child(call, "arguments") == null ? List.<Element>of() : elements(child(call, "arguments"))) {
            String f = table.field(argument.getTagName().substring(argument.getTagName().indexOf('.') + 1));
            if (f == null) {
                throw new Fault("REPORT0003", "Unknown argument " + argument.getTagName(), "There was an error processing the request.");
            }
            rows.removeIf(record -> compare(record.get(f), text(argument), table.types.get(f)) != 0);
        }
        String id = "R" + resultIds.incrementAndGet();
        reports.put(id, rows);
        return "<data><report_results><REPORTID>" + id + "</REPORTID></report_results></data>\n";
    }

    /** readMore of a report: PENDING at the first poll, then its rows under report/data. */
    private String reportPage(String id) throws Fault {
        List<Map<String, String>> rows = reports.get(id);
        if (rows == null) {
            throw new Fault("REPORT0002", "Report " + id + " not found", "Check the report ID.");
        }
        if (reportPolled.put(id, true) == null) {
            return "<data listtype=\"report\" count=\"0\" totalcount=\"0\" numremaining=\"0\"><report><data><STATUS>PENDING</STATUS></data></report></data>\n";
        }
        StringBuilder out = new StringBuilder("<data listtype=\"report\" count=\"").append(rows.size()).append("\" totalcount=\"")
                .append(rows.size()).append("\" numremaining=\"0\"><report>\n");
        for (Map<String, String> row : rows) {
            out.append("<data>");
            for (Map.Entry<String, String> e : row.entrySet()) {
                out.append('<').append(e.getKey()).append('>').append(esc(e.getValue())).append("</").append(e.getKey()).append('>');
            }
            out.append("</data>\n");
        }
        return out.append("</report></data>\n").toString();
    }

    // ---- the XML filter of "query" ----

    private boolean xmlMatches(Element e, Map<String, String> record, Table table) throws Fault {
        String op = e.getTagName().toLowerCase(Locale.ROOT);
        switch (op) {
            case "and":
                for (Element c : elements(e)) {
                    if (!xmlMatches(c, record, table)) {
                        return false;
                    }
                }
                return true;
            case "or":
                for (Element c : elements(e)) {
                    if (xmlMatches(c, record, table)) {
                        return true;
                    }
                }
                return false;
            case "not":
                return !xmlMatches(firstElement(e), record, table);
            default:
                break;
        }
        String fieldName = text(child(e, "field"));
        String f = table.field(fieldName);
        if (f == null) {
            throw new Fault("DL02000001", "Unknown filter field " + fieldName, "There was an error processing the request.");
        }
        String value = record.get(f);
        String type = table.types.get(f);
        List<String> values = new ArrayList<>();
        for (Element v : children(e, "value")) {
            values.add(text(v));
        }
        String first = values.isEmpty() ? "" : values.get(0);
        switch (op) {
            case "equalto": return compare(value, first, type) == 0;
            case "notequalto": return compare(value, first, type) != 0;
            case "lessthan": return compare(value, first, type) < 0;
            case "lessthanorequalto": return compare(value, first, type) <= 0;
            case "greaterthan": return compare(value, first, type) > 0;
            case "greaterthanorequalto": return compare(value, first, type) >= 0;
            case "like": return like(value, first);
            case "notlike": return !like(value, first);
            case "in": return containsValue(values, value, type);
            case "notin": return !containsValue(values, value, type);
            case "isnull": return value == null || value.isEmpty();
            case "isnotnull": return value != null && !value.isEmpty();
            case "between": return compare(value, first, type) >= 0 && compare(value, values.get(1), type) <= 0;
            default:
                throw new Fault("DL02000001", "Unknown filter operator " + op, "There was an error processing the request.");
        }
    }

    private static boolean containsValue(List<String> values, String value, String type) {
        for (String v : values) {
            if (compare(value, v, type) == 0) {
                return true;
            }
        }
        return false;
    }

    /** Numbers compare as numbers, dates and timestamps as points in time, everything else as text without case. */
    static int compare(String a, String b, String type) {
        a = a == null ? "" : a;
        b = b == null ? "" : b;
        if ("integer".equals(type) || "currency".equals(type) || "number".equals(type)) {
            try {
                return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
            } catch (NumberFormatException e) {
                // compare as text
            }
        }
        if ("timestamp".equals(type) || "date".equals(type)) {
            java.time.LocalDateTime x = dateTime(a);
            java.time.LocalDateTime y = dateTime(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
        }
        return a.compareToIgnoreCase(b);
    }

    /** A stored date ("yyyy-MM-dd[ HH:mm:ss]") or one as the API takes it ("MM/dd/yyyy[ HH:mm:ss]"); null when neither. */
    static java.time.LocalDateTime dateTime(String text) {
        for (String pattern : new String[] {"yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy HH:mm:ss", "yyyy-MM-dd", "MM/dd/yyyy"}) {
            java.time.format.DateTimeFormatter f = java.time.format.DateTimeFormatter.ofPattern(pattern);
            try {
                return pattern.contains("HH") ? java.time.LocalDateTime.parse(text.trim(), f)
                        : java.time.LocalDate.parse(text.trim(), f).atStartOfDay();
            } catch (java.time.format.DateTimeParseException e) {
                // try the next form
            }
        }
        return null;
    }

    /** SQL LIKE without case: % any text, _ one character. */
    static boolean like(String value, String pattern) {
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            if (c == '%') {
                regex.append(".*");
            } else if (c == '_') {
                regex.append('.');
            } else {
                regex.append(java.util.regex.Pattern.quote(String.valueOf(c)));
            }
        }
        return java.util.regex.Pattern.compile(regex.toString(), java.util.regex.Pattern.CASE_INSENSITIVE
                | java.util.regex.Pattern.DOTALL).matcher(value == null ? "" : value).matches();
    }

    // ---- the SQL-like query of readByQuery ----

    /** field op value, IN (...), [NOT] LIKE, IS [NOT] NULL, joined by AND/OR/NOT and brackets. */
    private static final class SqlFilter {
        private final List<String> tokens = new ArrayList<>();
        private final Table table;
        private int pos;

        SqlFilter(String text, Table table) throws Fault {
            this.table = table;
            int i = 0;
            while (i < text.length()) {
                char c = text.charAt(i);
                if (Character.isWhitespace(c)) {
                    i++;
                } else if (c == '\'') {
                    StringBuilder sb = new StringBuilder("'");
                    i++;
                    while (i < text.length()) {
                        // a quote in the value: doubled, or after a backslash as the driver writes it
                        if ((text.charAt(i) == '\'' || text.charAt(i) == '\\') && i + 1 < text.length() && text.charAt(i + 1) == '\'') {
                            sb.append('\'');
                            i += 2;
                        } else if (text.charAt(i) == '\'') {
                            i++;
                            break;
                        } else {
                            sb.append(text.charAt(i++));
                        }
                    }
                    tokens.add(sb.toString());
                } else if ("(),".indexOf(c) >= 0) {
                    tokens.add(String.valueOf(c));
                    i++;
                } else if ("<>=!".indexOf(c) >= 0) {
                    int j = i + 1;
                    while (j < text.length() && "<>=".indexOf(text.charAt(j)) >= 0) {
                        j++;
                    }
                    tokens.add(text.substring(i, j));
                    i = j;
                } else {
                    int j = i;
                    while (j < text.length() && !Character.isWhitespace(text.charAt(j)) && "(),<>=!'".indexOf(text.charAt(j)) < 0) {
                        j++;
                    }
                    tokens.add(text.substring(i, j));
                    i = j;
                }
            }
            // parse once to report a malformed query before any record is read
            pos = 0;
            parseOr(null);
            if (pos != tokens.size()) {
                throw bad();
            }
        }

        boolean matches(Map<String, String> record) throws Fault {
            pos = 0;
            return parseOr(record);
        }

        private Fault bad() {
            return new Fault("DL02000001", "Invalid query " + String.join(" ", tokens),
                    "There was an error processing the request.");
        }

        private String peek() {
            return pos < tokens.size() ? tokens.get(pos) : "";
        }

        private boolean isWord(String word) {
            return peek().equalsIgnoreCase(word);
        }

        private boolean parseOr(Map<String, String> r) throws Fault {
            boolean v = parseAnd(r);
            while (isWord("or")) {
                pos++;
                v = parseAnd(r) | v;
            }
            return v;
        }

        private boolean parseAnd(Map<String, String> r) throws Fault {
            boolean v = parseNot(r);
            while (isWord("and")) {
                pos++;
                v = parseNot(r) & v;
            }
            return v;
        }

        private boolean parseNot(Map<String, String> r) throws Fault {
            if (isWord("not")) {
                pos++;
                return !parseNot(r);
            }
            if (peek().equals("(")) {
                pos++;
                boolean v = parseOr(r);
                if (!peek().equals(")")) {
                    throw bad();
                }
                pos++;
                return v;
            }
            return parseTerm(r);
        }

        private String value() throws Fault {
            String t = peek();
            if (t.isEmpty() || t.equals("(") || t.equals(")") || t.equals(",")) {
                throw bad();
            }
            pos++;
            return t.startsWith("'") ? t.substring(1) : t;
        }

        private boolean parseTerm(Map<String, String> r) throws Fault {
            String name = peek();
            String f = table.field(name);
            if (f == null) {
                throw new Fault("DL02000001", "Unknown field " + name + " in query", "There was an error processing the request.");
            }
            pos++;
            String value = r == null ? "" : r.get(f);
            if (f.equalsIgnoreCase("STATUS") && value != null) {
                // the legacy query language writes the active/inactive status as T/F
                value = value.equalsIgnoreCase("active") ? "T" : value.equalsIgnoreCase("inactive") ? "F" : value;
            }
            if (f.equalsIgnoreCase("ACCOUNTTYPE") && value != null) {
                // and the account type as I (income statement) or N (balance sheet)
                value = value.equalsIgnoreCase("incomestatement") ? "I" : value.equalsIgnoreCase("balancesheet") ? "N" : value;
            }
            String type = table.types.get(f);
            boolean negate = false;
            if (isWord("is")) {
                pos++;
                if (isWord("not")) {
                    pos++;
                    negate = true;
                }
                if (!isWord("null")) {
                    throw bad();
                }
                pos++;
                return negate != (value == null || value.isEmpty());
            }
            if (isWord("not")) {
                pos++;
                negate = true;
            }
            if (isWord("like")) {
                pos++;
                return negate != like(value, value());
            }
            if (isWord("in")) {
                pos++;
                if (!peek().equals("(")) {
                    throw bad();
                }
                pos++;
                List<String> values = new ArrayList<>();
                values.add(value());
                while (peek().equals(",")) {
                    pos++;
                    values.add(value());
                }
                if (!peek().equals(")")) {
                    throw bad();
                }
                pos++;
                return negate != containsValue(values, value, type);
            }
            if (negate) {
                throw bad();
            }
            String op = peek();
            pos++;
            int c = compare(value, value(), type);
            switch (op) {
                case "=": return c == 0;
                case "<>": case "!=": return c != 0;
                case "<": return c < 0;
                case "<=": return c <= 0;
                case ">": return c > 0;
                case ">=": return c >= 0;
                default: throw bad();
            }
        }
    }

    // ---- XML helpers ----

    private String topError(String code, String description, String description2) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response>\n<control><status>failure</status></control>\n"
                + errorMessage(code, description, description2) + "</response>\n";
    }

    private static String errorMessage(String code, String description, String description2) {
        return "<errormessage><error><errorno>" + esc(code) + "</errorno><description>" + esc(description)
                + "</description><description2>" + esc(description2) + "</description2><correction></correction>"
                + "</error></errormessage>\n";
    }

    private static int pageSize(Element call, int otherwise) {
        return Math.max(1, parseInt(text(child(call, "pagesize")), otherwise));
    }

    private static int parseInt(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static Element child(Element parent, String name) {
        if (parent == null) {
            return null;
        }
        for (Element e : elements(parent)) {
            if (e.getTagName().equalsIgnoreCase(name)) {
                return e;
            }
        }
        return null;
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<>();
        if (parent != null) {
            for (Element e : elements(parent)) {
                if (e.getTagName().equalsIgnoreCase(name)) {
                    list.add(e);
                }
            }
        }
        return list;
    }

    private static List<Element> elements(Element parent) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                list.add((Element) n);
            }
        }
        return list;
    }

    private static Element firstElement(Element parent) {
        if (parent == null) {
            return null;
        }
        List<Element> list = elements(parent);
        return list.isEmpty() ? null : list.get(0);
    }

    private static String text(Element e) {
        return e == null ? "" : e.getTextContent().trim();
    }

    private static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // Single sign-on and sessions: an <authentication><sessionid> of a session it issued stands for the login.
    private final java.util.Set<String> sessions = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private final java.util.Set<String> ssoTickets = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** Opens a session (as the SSO exchange does) and gives its id. */
    public String issueSession() {
        String id = "sess-" + java.util.UUID.randomUUID();
        sessions.add(id);
        return id;
    }

    /**
     * The SSO endpoint (https only, reached through TlsProxyStandIn): POST /ia/acct/sso_response.phtml with a
     * SAMLResponse and RelayState "companyid:userid" of its login redirects (302) to sso_login.phtml with a
     * one-time ticket, which redirects to "frameset.phtml?.sess=" and a new session id. A missing SAML
     * response, another company or user, or an unknown ticket gets a sign-in failure page (200, no redirect).
     */
    private void sso(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = IdentityProviderStandIn.form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        form.putAll(IdentityProviderStandIn.form(exchange.getRequestURI().getRawQuery()));
        String location = null;
        if (path.equals("/ia/acct/sso_response.phtml") && !form.getOrDefault("SAMLResponse", "").isEmpty()
                && form.getOrDefault("RelayState", "").equalsIgnoreCase(companyId + ":" + userId)
                && form.get("RelayState").endsWith(":" + userId)) {
            String ticket = java.util.UUID.randomUUID().toString();
            ssoTickets.add(ticket);
            location = "https://" + exchange.getRequestHeaders().getFirst("Host") + "/ia/acct/sso_login.phtml?ticket=" + ticket;
        } else if (path.equals("/ia/acct/sso_login.phtml") && ssoTickets.remove(form.getOrDefault("ticket", ""))) {
            location = "frameset.phtml?.sess=" + issueSession();
        }
        byte[] bytes = (location == null ? "<html><body>Single sign-on failed.</body></html>" : "").getBytes(StandardCharsets.UTF_8);
        if (location != null) {
            exchange.getResponseHeaders().set("Location", location);
        }
        exchange.sendResponseHeaders(location == null ? 200 : 302, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * java stubs.IntacctStandIn [port] [data dir]; the sender and login it accepts come from the system
     * properties sender.id, sender.password, company, user and password (defaults in README.md); the system
     * property session names a session id it accepts in place of the login.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/data");
        IntacctStandIn standIn = new IntacctStandIn(data, System.getProperty("sender.id", "standin"),
                System.getProperty("sender.password", "standin-secret"), System.getProperty("company", "acme"),
                System.getProperty("user", "me"), System.getProperty("password", "secret")).start(port);
        if (System.getProperty("session") != null) {
            standIn.sessions.add(System.getProperty("session"));
        }
        System.out.println("Intacct stand-in listening at " + standIn.url());
    }
}
