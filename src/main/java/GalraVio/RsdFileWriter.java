/*
 * Generates a schema text for a table plus its report parameters and delivers it as a file, to a
 * supplied stream, or as encoded output data. process checks the date inputs, builds the schema
 * through buildSchema, writes it to one of the three destinations and pushes a single row with
 * result "success". buildSchema changes connection properties only around the table and column
 * lookups and gathers "rsdattr:" attributes. It uses addReportParameters to drop pseudo columns
 * and record report inputs as "reportinput__" attributes, the prefix AccountBalanceReport reads
 * its inputs under.
 */
package GalraVio;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class RsdFileWriter extends IntacctRequestBuilder implements Processor {
   @Override
   public String describe() {
      return "";
   }

   @Override
   public void process(ProcedureContext context) throws ConversionException {
      this.init(context);
      this.checkDateParams();
      String schema = this.buildSchema(context);
      OutputStream stream = (OutputStream)context.getObject("stream:FileStream");
      String fileName = context.getInput("FileName");
      // FileName takes precedence over a stream; the stream is used only when no file name is
      // given, and encoded text in "filedata" only when neither exists.
      if (!LookupUtils.isEmpty(fileName)) {
         // "report" becomes "report.rsd"; a name already ending in .rsd is kept as it is.
         if (!LookupUtils.endsWith(fileName, ".rsd", true)) {
            fileName = fileName + ".rsd";
         }

         SchemaFileWriter.write(context, schema, fileName, 2, false);
      } else if (stream != null) {
         try {
            stream.write(LookupUtils.toBytes(schema));
         } catch (IOException e) {
            throw ErrorFactory.wrap((Throwable)e);
         } finally {
            // The stream is closed even when writing fails; a failure to close is ignored, so it
            // cannot replace the write error.
            try {
               stream.close();
            } catch (Exception e) {
            }

         }
      } else {
         context.setValue("filedata", LookupUtils.encodeText(schema));
      }

      context.setValue("result", "success");
      context.pushRow();
   }

   private String buildSchema(ProcedureContext context) throws ConversionException {
      SageIntacctConnection connection = (SageIntacctConnection)context.getObject("connection");
      // Writing to disk needs the diskio feature in addition to createschema, which is checked on
      // every call.
      if (!LookupUtils.isEmpty(context.getInput("FileName"))) {
         connection.requireFeature("diskio", "CreateSchema");
      }

      connection.requireFeature("createschema", "CreateSchema");
      String tableName = context.getInput("TableName");

      try {
         // These properties are set only for the table and column lookups below and reset right
         // after; errors from setting them are ignored.
         connection.setProperty("_ignore_generateschemafiles", "true");
         connection.setProperty("_schemadocparid", context.getInput("docparid"));
      } catch (Exception e) {
      }

      ColumnMetadata table = ConfigParser.getTable(context, tableName, true);
      ColumnMetadata namedTable;
      // ReportName, when present, names the table; otherwise the base name of FileName does.
      if (!LookupUtils.isEmpty(context.getInput("ReportName"))) {
         namedTable = this.applyReportName(table, context.getInput("ReportName"));
      } else {
         namedTable = this.applyReportName(table, context.getInput("FileName"));
      }

      FieldInfo[] columns = ConfigParser.getColumns((StringSource)connection, tableName);

      try {
         connection.setProperty("_ignore_generateschemafiles", "false");
         connection.setProperty("_schemadocparid", "");
      } catch (Exception e) {
      }

      CustomFieldValue attributes = context.createProperties();
      for (String key : context.getInput().findKeys("rsdattr:*")) {
         // "rsdattr:foo" is stored as attribute "foo".
         attributes.set(key.substring("rsdattr:".length()), context.getInput(key));
      }

      columns = this.addReportParameters(context, columns, attributes, ConfigParser.getParameters(connection, "CreateAccountBalanceReportSchema"));
      boolean simplifyNames = LookupUtils.parseBoolean(context.getInput("SimplifyNames"), true);
      return ConfigParser.generateSchema(namedTable, columns, attributes, context.getInput("GetOp"), context.getInput("PostOp"), context.getInput("MergeOp"), context.getInput("DeleteOp"), context.getInput("GetDeletedOp"), simplifyNames);
   }

   private FieldInfo[] addReportParameters(ProcedureContext context, FieldInfo[] columns, CustomFieldValue attributes, ParameterInfo[] parameters) throws ConversionException {
      ArrayList list = new ArrayList<>();

      int i;
      for(i = 0; i < columns.length; ++i) {
         // Columns carrying any IsPseudoColumn value are dropped from the schema.
         if (LookupUtils.isEmpty(columns[i].getAttribute("IsPseudoColumn"))) {
            list.add(columns[i]);
         }
      }

      for(i = 0; i < parameters.length; ++i) {
         CustomFieldValue inputs = context.getInput();
         String name = parameters[i].getName();
         String value = inputs.get(name);
         // A parameter counts as a report parameter unless its other:reportparameter attribute
         // says otherwise.
         if (LookupUtils.parseBoolean(parameters[i].getAttribute("other:reportparameter"), true)) {
            String required = LookupUtils.defaultIfNull(parameters[i].getAttribute("other:requiredparam"), "");
            // A required companion parameter missing from the inputs still gets an empty
            // "reportinput__" attribute.
            if (!LookupUtils.isEmpty(required) && inputs.get(required) == null) {
               attributes.set("reportinput__" + required, "");
            }

            // Values of parameters with type 16 are lower-cased before they are stored.
            if (parameters[i].getType() == 16 && value != null) {
               value = value.toLowerCase();
            }

            // Empty inputs are left out, so only supplied values become attributes.
            if (!LookupUtils.isEmpty(value)) {
               attributes.set("reportinput__" + name, value);
            }
         }
      }

      FieldInfo[] result = new FieldInfo[list.size()];
      for(i = 0; i < list.size(); ++i) {
         result[i] = (FieldInfo)list.get(i);
      }

      return result;
   }

   private void checkDateParams() throws ConversionException {
      // Throws only when startdate, enddate and reportingperiodname are all empty; any one
      // non-empty value lets the call go on.
      if (LookupUtils.isEmpty(this.context.getInput("startdate")) && LookupUtils.isEmpty(this.context.getInput("enddate")) && LookupUtils.isEmpty(this.context.getInput("reportingperiodname"))) {
         throw ErrorFactory.create((new ErrorBuilder.ErrorBuilderStep()).setCategory(ErrorCategory.DATA_SOURCE).setCode(393219).setMessage("CreateAccountBalanceReportSchema requires either startdate AND  enddate OR a reportingperiodname").build());
      }
   }

   public ColumnMetadata applyReportName(ColumnMetadata table, String name) {
      try {
         String baseName = LookupUtils.getBaseName(name);
         // Falls back to the unchanged table when the base name is empty or when building the
         // renamed metadata fails.
         return LookupUtils.isEmpty(baseName) ? table : ColumnMetadata.create(table, table.getCatalog(), table.getSchema(), baseName, table.getDescription(), table.getType(), table.getOwner(), table.getOptions());
      } catch (Exception e) {
         return table;
      }
   }
}
