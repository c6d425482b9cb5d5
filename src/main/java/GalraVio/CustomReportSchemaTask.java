/*
 * Generates a schema script for one custom report and delivers it to a schema file, to an output
 * stream or into the result row. process first asks the service to describe the report, which
 * yields the report object and its comma-separated argument names. It then runs a paged row scan
 * and reads column types back from the RowScanColumns object it placed in the context beforehand.
 * Columns become attr elements and arguments become input elements typed from a separate column
 * listing, followed by a GET script that runs the report; escapeXml and addDocparid shape the
 * names and types written.
 */
package GalraVio;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class CustomReportSchemaTask extends IntacctRequestBuilder implements Processor
{

    @Override
    public String describe()
    {
        return "";
    }

    @Override
    public void process(ProcedureContext context) throws ConversionException
    {

        init(context);

        SageIntacctConnection configuredConn = (SageIntacctConnection)context.getObject("connection");
        configuredConn.setProperty("createschema", "CreateCustomReportSchema");

        String data = null;

        // InteractiveType falls back to false, which chooses the plain describe action; the same
        // flag value is written into the generated GET script further down.
        if (LookupUtils.toBoolean(context.getParameter("InteractiveType"), false))
            data = buildSimpleRequest("DESCRIBEINTERACTIVECUSTOMREPORT");
        else
            data = buildSimpleRequest("DESCRIBECUSTOMREPORT");

        requestRow.setValue("data", data);
        pendingRows.clear();// Reset before processing any request
        CustomFieldValue[] returnData = context.execute(new ReportDescriptionReader(), requestRow);

        // Only the first description row is read: ArgNames feeds the input elements, and
        // ReportObject feeds both the scan and the column listing request.
        String argNames = returnData[0].getValue("ArgNames");
        String reportObject = returnData[0].getValue("ReportObject");

        CustomFieldValue rowScanRow = context.newRow();

        LookupUtils.copyValues(context.getParameters(), rowScanRow, false); // copy values to the new scan row

        // The scan row carries every caller parameter plus the report identity, the depth limit
        // from the RowScanDepth connection property and the current operation under _op.
        rowScanRow.setValue("isRowScanning", "true");
        rowScanRow.setValue("reportObject", reportObject);
        rowScanRow.setValue("reportName", this.context.getParameter("ReportName"));
        rowScanRow.setValue("rowScanDepth", configuredConn.getProperty("RowScanDepth"));
        rowScanRow.setValue("_op", context.getOperationRow().getValue("operation"));

        // Registered before the scan starts and fetched again under the same key afterwards; the
        // column types written into the schema come from this object.
        context.put("rowScanColumns", new RowScanColumns());

        RowScanRunner rst = new RowScanRunner(configuredConn, new RowScanner(this.context, rowScanRow));

        try
        {
            rst.run();
        }
        catch (Exception x)
        {
            // Any exception from the runner, checked or unchecked, is wrapped into the task's own
            // error type.
            throw ErrorFactory.wrap(x);
        }

        List rowScanErrors = rst.getErrors();

        // Errors the runner collected are checked after run returns; only the first is rethrown,
        // cast to ConversionException, and any later ones are dropped.
        if (rowScanErrors != null && rowScanErrors.size() > 0)
        {
            throw (ConversionException)rowScanErrors.get(0);
        }

        RowScanColumns types = (RowScanColumns)context.getObject("rowScanColumns");

        Hashtable columnList = types.getColumns();

        ArrayList<String> cols = new ArrayList<String>();
        ArrayList<String> argList = new ArrayList<String>();

        Hashtable colTypes = new Hashtable();

        // Hashtable key order is unspecified, so the attr elements follow no fixed order. Two
        // names differing only by '#', such as 'Amount#' and 'Amount', both land in cols as
        // 'Amount' and share whichever type was put last.
        Enumeration e = columnList.keys();

        while (e.hasMoreElements())
        {
            String s = (String)e.nextElement();
            Object colType = columnList.get(s);

            // '#' is removed from the names added to cols; their types are kept in colTypes under
            // those trimmed names for the lookup below.
            if (LookupUtils.contains(s, "#", true)) // trim the # from the column name
                s = LookupUtils.replace(s, "#", "");

            cols.add(s);
            colTypes.put(s, colType);
        }

        // Argument names are split on commas; empty entries are skipped when the inputs are
        // written below.
        String[] s = LookupUtils.tokenize(argNames, true, ",");

        for (int x = 0; x < s.length; x++)
            argList.add(s[x]);

        // An empty column set aborts before any file name or location is resolved, so nothing is
        // written.
        if (cols.size() == 0)
            throw ErrorFactory.create(new ErrorBuilder("No columns found for report '" + requestRow.getValue("ReportName") + "'"));

        String fileName, schemaFile, msg, reportName, target;

        fileName = context.getParameter("fileName"); // file name given by the caller

        schemaFile = "";
        msg = "";
        reportName = this.context.getParameter("ReportName");
        target = "";

        // Without a caller file name the target is Location plus the report name. For example,
        // Location 'C:/schemas' and report 'Sales' give 'C:/schemas\Sales.rsd', because a missing
        // trailing separator is filled with a backslash.
        if (LookupUtils.isEmpty(fileName))
        {
            String location = configuredConn.getProperty("Location");

            if (LookupUtils.isEmpty(location))
                throw ErrorFactory.create(new ErrorBuilder.ErrorBuilderStep().setCategory(ErrorCategory.DATA_SOURCE).setCode(327683).setMessage("Please specify the Location connection property.").build());

            if (!location.endsWith("/") && !location.endsWith("\\"))
                location += "\\";

            fileName = reportName + ".rsd";   // else use the report name
            target = location + fileName;
        }
        else {
            // With a caller file name, the full value becomes the reported target. Only the last
            // backslash-separated piece names the file, with '.rsd' appended if missing:
            // 'C:\out\Sales' yields target 'C:\out\Sales' and file 'Sales.rsd'.
            String output[] = LookupUtils.split(fileName, "\\");

            target = fileName;
            fileName = output[output.length - 1];

            if (!LookupUtils.endsWith(fileName, ".rsd", true))
                fileName += ".rsd";
        }

        msg = "Generated schema for the " + reportName + " Custom Report.";

        // A report object with no data or no retrievable schema yields an empty listing instead of
        // an error, so every input then falls back to 'string'.
        CustomFieldValue[] inputColumns = fetchColumns(reportObject, configuredConn);

        Hashtable colToDataType = new Hashtable();

        // Keyed by other:internalname; a repeated internal name keeps the last DataTypeName.
        for (CustomFieldValue currentRow : inputColumns)
        {
            String lookupKey = currentRow.getValue("other:internalname");
            colToDataType.put(lookupKey, currentRow.getValue("DataTypeName"));
        }

        StringBuilder schemaData = new StringBuilder();

        schemaData.append("<api:script xmlns:api=\"http://apiscript.com/ns?v1\">\r\n\r\n");
        schemaData.append("  <api:info title=\"" + escapeXml(reportName, true) + "\" description=\"" + escapeXml(msg, true) + "\">\r\n\r\n");


        // Each attr takes its type from colTypes under the '#'-trimmed name, so the trimming above
        // and this lookup must use the same key.
        for (String col : cols)
        {
            if (LookupUtils.isEmpty(col))
                continue;

            String escapedCol = escapeXml(col, true);

            String type = ((TypeInfo)colTypes.get(col)).getTypeName();

            String columnName = LookupUtils.formatColumnName(escapedCol);
            // Dots become underscores only in the name attribute: 'Customer.Name' is written as
            // name='Customer_Name' with other:internalname='Customer.Name'.
            schemaData.append("    <attr name='" + columnName.replace(".", "_") + "' xs:type='" + type + "' other:internalname='" + columnName + "' description='Automatically generated column " + columnName + ".' />\r\n");
        }

        schemaData.append("\r\n");

        for (String name : argList)
        {
            if (LookupUtils.isEmpty(name))
                continue;

            String myName = name;

            // A leading report-object prefix is cut before the type lookup. With report object
            // 'GLENTRY', 'GLENTRY.ACCOUNTNO' is looked up as 'ACCOUNTNO', while the written input
            // keeps the full name as 'GLENTRY_ACCOUNTNO'.
            if (myName.startsWith(reportObject))
                myName = myName.replace(reportObject + ".", "");

            myName = escapeXml(myName, true); // escape to match the column lookup keys

            // a blank data type maps to string
            String myType = !LookupUtils.isEmpty((String)colToDataType.get(myName)) ? addDocparid((String)colToDataType.get(myName)) : "string";

            // The input element is built from the original unescaped name; dots become underscores
            // only in its name attribute.
            schemaData.append("    <input name='" + name.replace(".", "_") + "' xs:type='" + myType + "' other:internalname='" + name + "' description='Automatically generated input column " + name + ".' />\r\n");
        }

        schemaData.append("  </api:info>\r\n\r\n\r\n\r\n");

        // The GET script replays the report name, report object and interactive flag, then calls
        // the intacctadoExecuteCustomReport operation with an api:push inside the call.
        schemaData.append("<api:script method='GET'>\r\n");
        schemaData.append("  <api:set attr='ReportName' value='" + escapeXml(reportName, true) + "'/>\r\n");
        schemaData.append("  <api:set attr='ReportObject' value='" + escapeXml(reportObject, true) + "'/>\r\n");
        schemaData.append("  <api:set attr='InteractiveType' value='" + LookupUtils.toBoolean(context.getParameter("InteractiveType"), false) + "'/>\r\n");
        schemaData.append("  <api:call op='intacctadoExecuteCustomReport'>\r\n");
        schemaData.append("    <api:push/>\r\n");
        schemaData.append("  </api:call>\r\n");
        schemaData.append("\r\n</api:script>\r\n\r\n\r\n");

        schemaData.append("</api:script>");

        OutputStream os = (OutputStream)context.getObject("stream:FileStream");

        // set diskio on the connection
        if (!LookupUtils.isEmpty(context.getParameter("fileName")))
            configuredConn.setProperty("diskio", "CreateSchema");

        // Delivery is chosen in order: the schema file when FileName is set, else the FileStream
        // object when present, else encoded text in the filedata result value.
        if (!LookupUtils.isEmpty(this.context.getParameter("FileName"))) // Save the schema to the schema path
        {
            SchemaFileWriter.write(context, schemaData.toString(), fileName, 2, false);
        }
        else if (os != null) // return the schema via the stream:FileStream
        {
            try
            {
                os.write(LookupUtils.toBytes(schemaData.toString()));
            }
            catch (IOException iox)
            {
                throw ErrorFactory.wrap(iox);
            }
            finally
            {
                // A failure while closing is ignored, so it cannot replace a write error or a
                // completed result.
                try
                {
                    os.close();
                }
                catch (Exception ex)
                {
                }
            }
        }
        else // return the file data in the result
        {
            context.setValue("filedata", LookupUtils.encodeText(schemaData.toString()));
        }

        // Whichever delivery path ran, schemafile reports target, which was built above from
        // either Location or the caller's file name.
        this.context.setValue("result", "success");
        this.context.setValue("schemafile", target);
        this.context.put("Schema: " + fileName, "The schema " + target + " was created.");
        this.context.pushRow();
    }

    /**
     * Lists the columns of tableName with a POST to the connection's url. The two 'no data' and
     * 'cannot retrieve schemas' failures yield an empty array so schema generation continues; any
     * other conversion error propagates.
     */
    private CustomFieldValue[] fetchColumns(String tableName, SageIntacctConnection configuredConn) throws ConversionException
    {
        CustomFieldValue request = this.context.newRow();

        request.setValue("TableName", tableName);
        request.setValue("data", buildRequestForObject("LIST_COLUMNS", tableName));
        request.setValue("url", configuredConn.getProperty("url"));
        request.setValue("method", "POST");
        request.setValue("contenttype", "x-intacct-xml-request");

        IntacctConnectionConfigurer.configureRequest(this.context, request);

        try
        {
            return this.context.execute(new TableMetadataReader(), request);
        }
        catch (ConversionException x)
        {
            if (LookupUtils.contains(LookupUtils.getMessage(x), "There was no data in the table", true) || LookupUtils.contains(LookupUtils.getMessage(x), "Cannot retrieve schemas for table:", true))
                return new CustomFieldValue[0];

            throw x;
        }
    }

    /**
     * Checks run in order, so a name containing both 'decimal' and 'long' maps to decimal. 'date'
     * must match exactly, so 'datetime' falls through to string.
     */
    private String addDocparid(String current)
    {
        // maps a data type name onto a schema type
        if (LookupUtils.equalsIgnoreCase(current, "date"))
            return "date";

        if (LookupUtils.contains(current, "decimal", true))
            return "decimal";

        if (LookupUtils.contains(current, "boolean", true))
            return "bool";

        if (LookupUtils.contains(current, "long", true))
            return "long";

        // anything else becomes string
        return "string";
    }

    /**
     * Every call passes true. Backslashes are doubled before brackets are escaped, so the
     * brackets' new backslashes are not doubled again: 'a[b]\c' becomes 'a\[b\]\\c'. Input that
     * isEmpty accepts is returned unchanged.
     */
    private String escapeXml(String input, boolean applyLikeEscapes)
    {
        if (LookupUtils.isEmpty(input))
            return input;

        // Base encoding is applied once, e.g. '&' becomes "&amp;".
        input = LookupUtils.escapeXml(input); // apply base encoding

        // escape backslashes and brackets

        if (applyLikeEscapes)
            input = input.replace("\\", "\\\\").replace("[", "\\[").replace("]", "\\]");

        return input;
    }

    /**
     * Runs the report one page at a time. The last row of each page may carry a rows@next token,
     * which is copied into the request for the next call.
     */
    static class RowScanner implements RowScanJob
    {

        private ProcedureContext context;
        private CustomFieldValue request;

        public RowScanner(ProcedureContext context, CustomFieldValue row)
        {
            this.context = context;
            this.request = row;
        }

        @Override
        public void scanRows() throws Exception
        {
            boolean done = false;

            while (!done)
            {
                CustomFieldValue[] rows = this.context.execute(new CustomReportExecutor(), this.request);

                // An empty page or a blank token on the last row ends paging. The token is then
                // removed so the shared request row holds no stale cursor.
                if (rows.length == 0 || LookupUtils.isEmpty(rows[rows.length - 1].getValue("rows@next")))
                {
                    done = true;
                    this.request.remove("rows@next");
                }
                else
                    this.request.setValue("rows@next", rows[rows.length - 1].getValue("rows@next"));
            }
        }

        @Override
        public List<CustomFieldValue> getResults()
        {
            return null;
        }
    }

}
