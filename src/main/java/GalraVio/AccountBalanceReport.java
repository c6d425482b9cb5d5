/*
 * Builds and runs an account-balance report request, then turns the fetched rows into output rows
 * of the procedure context. process reads the "reportinput__" inputs in fieldOrder order, turns
 * them into XML arguments and wraps them in reportTemplate and the EXEC request. It fetches a new
 * report ID, or reuses the one carried in a "rows@next" continuation token. It then issues
 * QUERYCUSTOMREPORT through ReportRowFetcher with itself as receiver, so receiveRow collects the
 * returned rows into responses before process maps them onto columns and pushes them.
 */
package GalraVio;

import java.util.ArrayList;
import java.util.Hashtable;

public class AccountBalanceReport extends ReportOptions implements StatementProvider, Processor {
   /**
    * Fill-in template: {0} takes the serialized argument XML and {1} the page size.
    */
   private String reportTemplate = "\t<readReport type=\"STANDARD\" returnDef=\"false\">\r\n\t\t<report>get_accountbalancesbydimensions</report>\r\n\t\t<arguments>\r\n{0}</arguments>\r\n\t<pagesize>{1}</pagesize></readReport>\r\n";
   /**
    * Filled by receiveRow during the row fetch; the final entry is read only for its rows@next
    * value and is never pushed as data.
    */
   private ArrayList<CustomFieldValue> responses = new ArrayList<>();

   @Override
   public String describe() {
      return "";
   }

   @Override
   public void process(ProcedureContext context) throws ConversionException {
      this.init(context);
      context.setObject("columnsMap", new Hashtable());
      CustomFieldValue inputs = context.getInput();
      XmlBuilder arguments = new XmlBuilder();
      arguments.setFormatted(false);
      String[] fields = this.buildAuthentication();
      // Sorting fixes the order in which argument elements are written into the XML.
      LookupUtils.sort(fields, new ReportOptions.FieldComparator(this.fieldOrder));

      for(int i = 0; i < fields.length; ++i) {
         String prefix = "get_accountbalancesbydimensions[0]/";
         String field = fields[i];
         String value = inputs.get("reportinput__" + fields[i]);
         String path = prefix + field;
         if (LookupUtils.equalsIgnoreCase(field, "AdjBooks")) {
            // A value such as "B1,B2" becomes two entries, adjbook[0] and adjbook[1].
            String[] books = LookupUtils.split(value, ",");

            for(int j = 0; j < books.length; ++j) {
               String book = books[j];
               arguments.put(LookupUtils.normalizePath(path + "/adjbook[" + j + "]/"), book, false);
               path = "get_accountbalancesbydimensions[0]/adjbooks";
            }
         } else if (LookupUtils.equalsIgnoreCase(field, "userDefinedDimensions")) {
            this.addDimensions(value, arguments, "get_accountbalancesbydimensions[0]/userDefinedDimensions");
         } else {
            if (!LookupUtils.isEmpty(field)) {
               path = "get_accountbalancesbydimensions[0]/" + field;
            }

            // Fields that pass addDocparid are parsed as dates and written as separate year, month
            // and day elements instead of one text value.
            if (this.addDocparid(field)) {
               if (LookupUtils.equalsIgnoreCase(field, "StartDate")) {
                  SageDate date = SageDate.parse(value, false, true);
                  String yearPath = "/year";
                  String monthPath = "/month";
                  String dayPath = "/day";
                  arguments.put(path + yearPath, date.getYear() + "", false);
                  arguments.put(path + monthPath, date.getMonth() + "", false);
                  arguments.put(path + dayPath, date.getDay() + "", false);
               } else {
                  SageDate date = SageDate.parse(value, false, true);
                  String yearPath = "/year";
                  String monthPath = "/month";
                  String dayPath = "/day";
                  arguments.put(path + yearPath, date.getYear() + "", false);
                  arguments.put(path + monthPath, date.getMonth() + "", false);
                  arguments.put(path + dayPath, date.getDay() + "", false);
               }
            } else {
               arguments.put(path, value, false);
            }
         }
      }

      // The EXEC request is stored on the row and read back, so a missing value becomes an empty
      // string before formatting.
      this.requestRow.set("xml", this.buildRequestForObject("EXEC", (String)null));
      String request = LookupUtils.defaultIfNull(this.requestRow.get("xml"), "");
      // Without a "pagesize" value on the request row, 1000 is used.
      String pageSize = LookupUtils.defaultIfNull(this.requestRow.get("pagesize"), "1000");
      String readReport = LookupUtils.format(this.reportTemplate, new String[]{arguments.toString(), pageSize});
      // The readReport element fills the {0} slot of the request text.
      String data = LookupUtils.format(request, new String[]{readReport});
      int pushedRows = 0;
      String reportId = null;
      // A continuation token has the form "<pushed rows>|<report id>".
      if (!LookupUtils.isEmpty(this.context.getInput("rows@next"))) {
         String[] next = LookupUtils.tokenize(this.context.getInput("rows@next"), false, "|");
         // For a token "2000|abc", 2000 rows are counted as already pushed and "abc" is reused as
         // the report ID, which skips the ID fetch below.
         pushedRows = LookupUtils.parseInt(next[0]);
         reportId = next[1];
      }

      this.requestRow.set("data", data);
      this.requestRow.set("tablename", "AccountBalances");
      this.requestRow.set("pushedrows", pushedRows + "");
      this.requestRow.set("limit", "-1");
      this.requestRow.set("table", "trialbalance");
      this.pendingRows.clear();
      // Only a first page runs ReportIdFetcher; its first result supplies the ReportID used by the
      // query below.
      if (LookupUtils.isEmpty(reportId)) {
         CustomFieldValue[] results = context.execute(new ReportIdFetcher(), this.requestRow);
         this.requestRow.set("ReportID", results[0].get("ReportID"));
      } else {
         this.requestRow.set("ReportID", reportId);
      }

      String query = this.buildSimpleRequest("QUERYCUSTOMREPORT");
      this.requestRow.set("data", query);
      // Passing this as receiver routes each fetched row into receiveRow, so responses is filled
      // by the time execute returns.
      this.context.execute(new ReportRowFetcher(), this.requestRow, this);
      int last = this.responses.size() - 1;

      // The loop stops before the last response. With four responses, rows 0 to 2 are pushed, and
      // while row 2 is written the rows@next value of response 3 is copied onto it so the caller
      // can ask for the next page.
      for(int i = 0; i < this.responses.size() - 1; ++i) {
         for (FieldInfo column : ConfigParser.getTableMetadata(this.context, "AccountBalanceReport").getFields()) {
            // Pseudo columns are skipped; each real column takes its value from the response key
            // named by its other:internalname attribute.
            if (!LookupUtils.parseBoolean(column.getAttribute("ISPSEUDOCOLUMN"), false)) {
               this.context.setValue(column.getName(), this.responses.get(i).get(column.getAttribute("other:internalname")));
            }
         }

         if (i == last - 1 && !LookupUtils.isEmpty(this.responses.get(last).get("rows@next"))) {
            this.context.setValue("rows@next", this.responses.get(last).get("rows@next"));
         }

         this.context.pushRow();
      }

   }

   @Override
   public void receiveRow(CustomFieldValue result) throws ConversionException {
      this.responses.add(result);
   }
}
