package GalraVio;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

/**
 * Writes the schema script (.rsd) of an entity (ConnectorRegistry's CREATEENTITYSCHEMA), as
 * CustomReportSchemaTask writes a custom report's: the columns LIST_COLUMNS gives for TableName
 * (TableMetadataReader) become the script's attributes, and its GET, POST, MERGE and DELETE
 * scripts call the SELECT, INSERT, UPDATE and DELETE operations. The script goes to FileName (or
 * TableName.rsd in the Location folder), to the stream:FileStream object, or else to the output
 * filedata (base64).
 */
public class EntitySchemaCommand extends IntacctRequestBuilder implements Processor {

    @Override
    public String describe() {
        return "";
    }

    @Override
    public void process(ProcedureContext context) throws ConversionException {
        init(context);
        String tableName = context.getParameter("TableName");
        if (LookupUtils.isEmpty(tableName)) {
            throw ErrorFactory.create(393219, ErrorCategory.SQL, "Please specify the TableName parameter.");
        }
        requestRow.setValue("tablename", tableName);
        requestRow.setValue("data", buildRequestForObject("LIST_COLUMNS", tableName));
        CustomFieldValue[] columns = context.fetchRows(new TableMetadataReader(), requestRow);

        StringBuilder schema = new StringBuilder();
        schema.append("<api:script xmlns:api=\"http://apiscript.com/ns?v1\">\r\n\r\n");
        schema.append("  <api:info title=\"" + LookupUtils.escapeXml(tableName) + "\" description=\"Generated schema for the "
                + LookupUtils.escapeXml(tableName) + " table.\">\r\n");
        for (CustomFieldValue column : columns) {
            String name = column.getValue("columnname");
            if (LookupUtils.isEmpty(name)) {
                continue;
            }
            schema.append("    <attr name='" + LookupUtils.escapeXml(name) + "' xs:type='" + LookupUtils.escapeXml(column.getValue("DataTypeName")) + "'");
            if (LookupUtils.parseBoolean(column.getValue("iskey"), false)) {
                schema.append(" key='true'");
            }
            if (LookupUtils.parseBoolean(column.getValue("isreadonly"), false)) {
                schema.append(" readonly='true'");
            }
            if (LookupUtils.parseBoolean(column.getValue("required"), false)) {
                schema.append(" required='true'");
            }
            if (!LookupUtils.isEmpty(column.getValue("columnsize"))) {
                schema.append(" columnsize='" + column.getValue("columnsize") + "'");
            }
            schema.append(" other:internalname='" + LookupUtils.escapeXml(column.getValue("other:internalName")) + "'");
            schema.append(" description='" + LookupUtils.escapeXml(LookupUtils.orDefault(column.getValue("description"), "")) + "' />\r\n");
        }
        schema.append("  </api:info>\r\n\r\n");
        String[][] scripts = { { "GET", "intacctadoSelect" }, { "POST", "intacctadoInsert" }, { "MERGE", "intacctadoUpdate" }, { "DELETE", "intacctadoDelete" } };
        for (String[] script : scripts) {
            schema.append("  <api:script method='" + script[0] + "'>\r\n");
            schema.append("    <api:call op='" + script[1] + "'>\r\n");
            schema.append("      <api:push/>\r\n");
            schema.append("    </api:call>\r\n");
            schema.append("  </api:script>\r\n\r\n");
        }
        schema.append("</api:script>");
        String data = schema.toString();

        String fileName = context.getParameter("FileName");
        OutputStream stream = (OutputStream) context.getObject("stream:FileStream");
        if (LookupUtils.isEmpty(fileName) && stream == null) {
            String location = ((StringSource) context.getObject("connection")).getProperty("Location");
            if (!LookupUtils.isEmpty(location) && Files.isDirectory(Paths.get(location))) {
                fileName = Paths.get(location, tableName + ".rsd").toString();
            }
        }
        try {
            if (!LookupUtils.isEmpty(fileName)) {
                if (!LookupUtils.endsWith(fileName, ".rsd", true)) {
                    fileName += ".rsd";
                }
                Files.write(Paths.get(fileName), data.getBytes(StandardCharsets.UTF_8));
                context.setValue("schemafile", fileName);
            } else if (stream != null) {
                try {
                    stream.write(data.getBytes(StandardCharsets.UTF_8));
                } finally {
                    stream.close();
                }
            } else {
                context.setValue("filedata", Base64.getEncoder().encodeToString(data.getBytes(StandardCharsets.UTF_8)));
            }
        } catch (IOException e) {
            throw ErrorFactory.wrap(e);
        }
        context.setValue("result", "success");
        context.pushRow();
    }
}
