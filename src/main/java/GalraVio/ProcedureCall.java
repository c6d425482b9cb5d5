package GalraVio;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A stored procedure run through the driver: "EXEC[UTE] name [@]p = value, ..." or
 * "{call name(value, ...)}" / "CALL name(...)" (values positional, in the procedure's parameter
 * order, or named as p = value). A value is a quoted text, a number, NULL or a ? parameter. The
 * procedure's operation runs with the values as its inputs and its rows are the result.
 *
 * The procedures are those of the operations, each run as ConnectorRegistry registers the operation
 * it is named after: GetCustomFields, GetKeys, ReverseInvoice,
 * VoidAPPayment, SetRelationship and the OAuth token operations GetAuthURL, GetAccessToken and
 * RefreshAccessToken go through IntacctOperationHandler (EXECUTEOPERATION) with their Operation input; CreateAttachment and UpdateAttachment run CreateSupdocOperation and
 * SupDocUpdateRequest; RetrieveAccountBalancesReport runs AccountBalanceReport with its named
 * values as the report's arguments; CreateAccountBalanceReportSchema and
 * CreateTrialBalancesReportSchema run RsdFileWriter and CreateSchemaCommand, CreateCustomReportSchema
 * runs CustomReportSchemaTask, CreateEntitySchema EntitySchemaCommand, RetrieveTrialBalancesReport
 * TrialBalancesReportOperation and TestConnection TestConnectionOperation. The parameters are the
 * inputs each operation reads.
 */
public class ProcedureCall {

    /** The inputs RsdFileWriter and CreateSchemaCommand read. */
    private static final String[] SCHEMA = { "TableName", "FileName", "ReportName", "startdate", "enddate", "reportingperiodname",
            "docparid", "SimplifyNames", "GetOp", "PostOp", "MergeOp", "DeleteOp", "GetDeletedOp" };

    private static final String[] SUPDOC = { "SupDocId", "SupDocName", "SupDocFolderName", "SupDocDescription",
            "AttachmentName", "AttachmentType", "AttachmentData" };

    /** name, operation name, Operation input (null: its own step), parameter order. */
    private static final Object[][] PROCEDURES = {
            { "GetCustomFields", "intacctadoExecuteOperation", "intacctGetCustomFields", new String[] { "Object", "Key" } },
            { "GetKeys", "intacctadoExecuteOperation", "intacctGetKeys", new String[] { "Object" } },
            { "ReverseInvoice", "intacctadoExecuteOperation", "intacctReverseInvoice", new String[] { "Key", "DateReversed" } },
            { "VoidAPPayment", "intacctadoExecuteOperation", "intacctVoidAPPayment", new String[] { "Key" } },
            { "SetRelationship", "intacctadoExecuteOperation", "intacctSetRelationship",
                    new String[] { "TableName", "Id", "RelationshipColumn", "RelationshipValue" } },
            { "GetAuthURL", "intacctadoExecuteOperation", "GetAuthURL", new String[] { "CallbackURL", "State" } },
            { "GetAccessToken", "intacctadoExecuteOperation", "GetAccessToken", new String[] { "Verifier", "CallbackURL" } },
            { "RefreshAccessToken", "intacctadoExecuteOperation", "RefreshAccessToken", new String[] { "OAuthRefreshToken" } },
            { "CreateAttachment", "intacctadoCreateAttachment", null, SUPDOC },
            { "UpdateAttachment", "intacctadoUpdateAttachment", null, SUPDOC },
            { "RetrieveAccountBalancesReport", "intacctadoRetrieveAccountBalancesReport", null, reportArguments() },
            { "CreateAccountBalanceReportSchema", "intacctadoCreateAccountBalanceReportSchema", null, SCHEMA },
            { "CreateTrialBalancesReportSchema", "intacctadoCreateTrialBalancesReportSchema", null, SCHEMA },
            { "CreateCustomReportSchema", "intacctadoCreateCustomReportSchema", null, new String[] { "ReportName", "FileName", "InteractiveType" } },
            { "CreateEntitySchema", "intacctadoCreateEntitySchema", null, new String[] { "TableName", "FileName" } },
            { "RetrieveTrialBalancesReport", "intacctadoRetrieveTrialBalancesReport", null, new String[] { "StartDate", "EndDate",
                    "ReportingPeriodName", "ShowZeroBalances", "ShowDepartmentDetail", "ShowLocationDetail", "ReportingBook" } },
            { "TestConnection", "intacctadoTestConnection", null, new String[0] },
    };

    /** The report arguments AccountBalanceReport reads (reportinput__name), in its order (ReportOptions.fieldOrder). */
    private static String[] reportArguments() {
        Map<String, Integer> order = new AccountBalanceReport().fieldOrder;
        String[] names = new String[order.size()];
        for (Map.Entry<String, Integer> e : order.entrySet()) {
            names[e.getValue() - 1] = e.getKey();
        }
        return names;
    }

    /** The names of the procedures EXEC runs. */
    public static String[] getProcedureNames() {
        String[] names = new String[PROCEDURES.length];
        for (int i = 0; i < PROCEDURES.length; i++) {
            names[i] = (String) PROCEDURES[i][0];
        }
        return names;
    }

    /**
     * The parameters of the procedures EXEC runs, in procedure and parameter order: named values,
     * given as text.
     */
    public static ProcedureColumnSet getParameters(String catalog, String schema) {
        ProcedureColumnSet set = new ProcedureColumnSet();
        for (Object[] p : PROCEDURES) {
            String[] names = (String[]) p[3];
            for (int i = 0; i < names.length; i++) {
                set.add(new ProcedureColumn(catalog, schema, (String) p[0], names[i], java.sql.Types.VARCHAR, 0, 0, true,
                        java.sql.DatabaseMetaData.procedureColumnIn, i + 1));
            }
        }
        set.setSortMode(2);
        set.sort();
        return set;
    }

    /** Whether the SQL is a procedure call. */
    public static boolean isCall(String sql) {
        String s = sql == null ? "" : sql.trim().toLowerCase();
        return s.startsWith("{") || s.matches("(?s)^(exec|execute|call)\\s.*");
    }

    /** Runs the procedure the SQL calls and returns its rows as a result. */
    public static CachedValueResultSet run(SageIntacctConnection connection, String sql, Object[] parameters)
            throws ConversionException {
        Tokens t = new Tokens(sql, parameters);
        boolean braces = t.accept("{");
        String verb = t.word();
        if (!verb.equalsIgnoreCase("exec") && !verb.equalsIgnoreCase("execute") && !verb.equalsIgnoreCase("call")) {
            throw ErrorFactory.create(393220, ErrorCategory.SQL, "'{0}' is not a procedure call.", sql);
        }
        String name = t.word();
        Object[] procedure = null;
        for (Object[] p : PROCEDURES) {
            if (((String) p[0]).equalsIgnoreCase(name)) {
                procedure = p;
            }
        }
        if (procedure == null) {
            throw ErrorFactory.create(393220, ErrorCategory.SQL, "The stored procedure [{0}] does not exist.", name);
        }
        String[] names = (String[]) procedure[3];
        CustomFieldValue input = new CustomFieldValue();
        boolean parens = t.accept("(");
        int position = 0;
        while (!t.atEnd() && !t.peek(")") && !t.peek("}")) {
            String value = t.value();
            String param;
            if (t.accept("=") || t.accept("=>")) {
                param = value.startsWith("@") ? value.substring(1) : value;
                value = t.value();
            } else {
                if (position >= names.length) {
                    throw ErrorFactory.create(393219, ErrorCategory.SQL, "Too many parameters for the stored procedure [{0}].", name);
                }
                param = names[position];
            }
            position++;
            if (value != null) {
                // the report's inputs are named reportinput__<argument>
                input.set(name.equalsIgnoreCase("RetrieveAccountBalancesReport") ? "reportinput__" + param : param, value);
            }
            if (!t.accept(",")) {
                break;
            }
        }
        if (parens && !t.accept(")") || braces && !t.accept("}") || !t.atEnd()) {
            throw ErrorFactory.create(393219, ErrorCategory.SQL, "Malformed procedure call: {0}", sql);
        }
        if (procedure[2] != null) {
            input.set("Operation", (String) procedure[2]);
        }
        Processor step = ProcedureContext.operation(((String) procedure[1]).substring("intacctado".length()));
        Hashtable<String, Object> objects = new Hashtable<String, Object>();
        objects.put("connection", connection);
        return toRowSet(connection, ProcedureContext.run((String) procedure[1], step, input, objects));
    }

    /** Text columns, one per name the rows carry (in the order met), as wide as their values. */
    private static CachedValueResultSet toRowSet(SageIntacctConnection connection, CustomFieldValue[] rows)
            throws ConversionException {
        Map<String, Integer> sizes = new LinkedHashMap<String, Integer>();
        for (CustomFieldValue row : rows) {
            for (String key : row.keys()) {
                String value = row.get(key);
                int size = Math.max(key.length(), value == null ? 0 : value.length());
                Integer known = sizes.get(key);
                sizes.put(key, known == null ? size : Math.max(known, size));
            }
        }
        List<FieldInfo> columns = new ArrayList<FieldInfo>();
        for (Map.Entry<String, Integer> e : sizes.entrySet()) {
            columns.add(new FieldInfo(e.getKey(), Types.VARCHAR, e.getValue()));
        }
        Vector<Vector> data = new Vector<Vector>();
        for (CustomFieldValue row : rows) {
            Vector<Object> values = new Vector<Object>();
            for (String key : sizes.keySet()) {
                values.add(row.get(key));
            }
            data.add(values);
        }
        CachedValueResultSet rowSet = new CachedValueResultSet(connection, columns.toArray(new FieldInfo[0]), data);
        try {
            rowSet.load();
        } catch (Exception e) {
            throw ErrorFactory.wrap(e);
        }
        return rowSet;
    }

    /** The words, quoted texts, numbers and marks of the call, with ? taking the next parameter. */
    private static final class Tokens {
        private final List<String> items = new ArrayList<String>();
        private final List<Boolean> quoted = new ArrayList<Boolean>();
        private final Object[] parameters;
        private int pos;
        private int parameter;

        Tokens(String sql, Object[] parameters) {
            this.parameters = parameters;
            int i = 0;
            String s = sql.trim();
            while (i < s.length()) {
                char c = s.charAt(i);
                if (Character.isWhitespace(c) || c == ';') {
                    i++;
                } else if (c == '\'') {
                    StringBuilder b = new StringBuilder();
                    i++;
                    while (i < s.length()) {
                        if (s.charAt(i) == '\'' && i + 1 < s.length() && s.charAt(i + 1) == '\'') {
                            b.append('\'');
                            i += 2;
                        } else if (s.charAt(i) == '\'') {
                            break;
                        } else {
                            b.append(s.charAt(i++));
                        }
                    }
                    i++;
                    add(b.toString(), true);
                } else if (s.startsWith("=>", i)) {
                    add("=>", false);
                    i += 2;
                } else if ("{}(),=?".indexOf(c) >= 0) {
                    add(String.valueOf(c), false);
                    i++;
                } else {
                    int start = i;
                    while (i < s.length() && !Character.isWhitespace(s.charAt(i)) && "{}(),=?';".indexOf(s.charAt(i)) < 0) {
                        i++;
                    }
                    add(s.substring(start, i), false);
                }
            }
        }

        private void add(String item, boolean isQuoted) {
            items.add(item);
            quoted.add(isQuoted);
        }

        boolean atEnd() {
            return pos >= items.size();
        }

        boolean peek(String mark) {
            return !atEnd() && !quoted.get(pos) && items.get(pos).equals(mark);
        }

        boolean accept(String mark) {
            if (peek(mark)) {
                pos++;
                return true;
            }
            return false;
        }

        String word() {
            return atEnd() ? "" : items.get(pos++);
        }

        /** The next value: its text, or null for NULL or a null parameter. */
        String value() throws ConversionException {
            if (atEnd()) {
                throw ErrorFactory.create(393219, ErrorCategory.SQL, "A value is missing in the procedure call.");
            }
            boolean isQuoted = quoted.get(pos);
            String item = items.get(pos++);
            if (!isQuoted && item.equals("?")) {
                if (parameters == null || parameter >= parameters.length) {
                    throw ErrorFactory.create(393219, ErrorCategory.SQL, "No value given for parameter {0}.", "" + (parameter + 1));
                }
                Object value = parameters[parameter++];
                return value == null ? null : value.toString();
            }
            return !isQuoted && item.equalsIgnoreCase("null") ? null : item;
        }
    }
}
