/*
 * Builds and sends an account-balance report request from a job's parameters and the
 * "AccountBalanceReport" schema, then streams the returned rows into the context. process first
 * checks that a date range or period name was given. It then turns each eligible schema column's
 * parameter value into a filter element and wraps the filters in an EXEC request. In synchronous
 * mode the filters are sent as they are and rows come back through receiveRow. Otherwise a
 * readReport request first obtains a report ID, and a QUERYCUSTOMREPORT request then fetches the
 * rows to receiveRow.
 */
package GalraVio;

import java.util.Hashtable;

public class AccountBalanceReportJob extends IntacctRequestBuilder implements StatementProvider, Processor {
    /**
     * Set from the SynchronousReportMode parameter, default false, at the start of process; it
     * selects which of the two request paths process takes.
     */
    private boolean synchronousMode = false;
    /**
     * Wraps the filter XML, substituted at {0}, in a standard readReport call that pages 1000 rows
     * at a time; only the asynchronous path sends it.
     */
    private String readReportTemplate =
            "\t<readReport type=\"STANDARD\" returnDef=\"false\">\r\n" +
                    "\t\t<report>get_accountbalancesbydimensions</report>\r\n" +
                    "\t\t<arguments>\r\n" +
                    "{0}" +
                    "</arguments>\r\n" +
                    "\t<pagesize>1000</pagesize>" +
                    "</readReport>\r\n";
    private String adjbookTemplate =
            "<adjbook>{0}</adjbook>\r\n";

    public AccountBalanceReportJob() {
    }

    @Override
    public String describe() {
        return "";
    }

    @Override
    public void process(ProcedureContext source) throws ConversionException {
        this.init(source);
        // Each run starts with a fresh, empty columnsMap object in the source.
        source.setObject("columnsMap", new Hashtable());
        CustomFieldValue v = source.getParameters();
        this.synchronousMode = LookupUtils.toBoolean(v.getValue("SynchronousReportMode"), false);
        // Throws before any request is built when no date range or reporting period is supplied.
        this.buildAuthentication();
        XmlBuilder filters = new XmlBuilder();
        filters.setFormatted(false);
        String categoryPath = "adjbooks[0]/";
        FieldInfo[] schemaColumns = ConfigParser.getSchemaColumns(source, "AccountBalanceReport");

        for(int i = 0; i < schemaColumns.length; ++i) {
            String categoryPath2 = "get_accountbalancesbydimensions[0]/";
            String colName = schemaColumns[i].getName();
            String val = v.getValue(colName);
            // A column without the other:reportparameter attribute counts as a report parameter;
            // only an explicit false value excludes it.
            boolean isReportParameter = schemaColumns[i].getAttribute("other:reportparameter") == null || LookupUtils.toBoolean(schemaColumns[i].getAttribute("other:reportparameter"), true);
            // Result-output columns and columns whose lowercase name has no context parameter are
            // skipped, so only supplied inputs become filters.
            if (!LookupUtils.toBoolean(schemaColumns[i].getAttribute("IsResultOutput"), false) && this.context.getParameter(colName.toLowerCase()) != null && isReportParameter) {
                categoryPath2 = categoryPath2 + colName;
                if (!LookupUtils.isEmpty(val)) {
                    // AdjBooks gets an extra adjbooks[0]/ level and its value wrapped in an
                    // adjbook element; it is the only path passed through normalizePath.
                    if (LookupUtils.equalsIgnoreCase(colName, "AdjBooks")) {
                        categoryPath2 = categoryPath2 + categoryPath;
                        String adjbook = LookupUtils.formatOne(this.adjbookTemplate, val);
                        filters.put(LookupUtils.normalizePath(categoryPath2), adjbook, false);
                    } else if (!LookupUtils.isEmpty(val)) {
                        String internalName = schemaColumns[i].getAttribute("other:internalname");
                        if (!LookupUtils.isEmpty(internalName)) {
                            // A non-empty other:internalname replaces the whole path, moving the
                            // filter under get_trialbalance[0]/ instead.
                            categoryPath2 = "get_trialbalance[0]/" + internalName;
                        }

                        // StartDate and EndDate are split into year, month and day children
                        // instead of being put as one text value.
                        if (this.addDocparid(colName)) {
                            if (LookupUtils.equalsIgnoreCase(colName, "StartDate")) {
                                SageDate dt = SageDate.parse(v.getValue("StartDate"), false, true);
                                String year = "/year";
                                String month = "/month";
                                String day = "/day";
                                filters.put(categoryPath2 + year, dt.getYear() + "", false);
                                filters.put(categoryPath2 + month, dt.getMonth() + "", false);
                                filters.put(categoryPath2 + day, dt.getDay() + "", false);
                            } else {
                                // This branch is reached only for EndDate, because addDocparid
                                // accepts just the two date names.
                                SageDate dt = SageDate.parse(v.getValue("EndDate"), false, true);
                                String year = "/year";
                                String month = "/month";
                                String day = "/day";
                                filters.put(categoryPath2 + year, dt.getYear() + "", false);
                                filters.put(categoryPath2 + month, dt.getMonth() + "", false);
                                filters.put(categoryPath2 + day, dt.getDay() + "", false);
                            }
                        } else {
                            // Other columns go in as plain text; e.g. a column Location with value
                            // 100 and no internal name lands at
                            // get_accountbalancesbydimensions[0]/Location.
                            filters.put(categoryPath2, val, false);
                        }
                    }
                }
            }
        }

        // The EXEC request text is then used as a message pattern whose first placeholder receives
        // the report body.
        this.requestRow.put("xml", this.buildRequestForObject("EXEC", (String)null));
        String xml = "";
        xml = LookupUtils.defaultIfNull(this.requestRow.get("xml"), xml);
        // Synchronous requests carry the bare filters; asynchronous ones wrap them in
        // readReportTemplate.
        String report = this.synchronousMode ? filters.toString() : LookupUtils.formatMessage(this.readReportTemplate, new String[] { filters.toString() });
        xml = LookupUtils.formatMessage(xml, new String[] { report });
        this.requestRow.put("data", xml);
        this.requestRow.put("pushedrows", "0");
        this.requestRow.put("limit", "-1");
        if (this.synchronousMode) {
            this.requestRow.put("tablename", "AccountBalance");
            this.requestRow.put("table", "AccountBalanceSynchronous");
            // This job is passed as the receiver of the rows the query handler produces.
            this.context.sendRequest(new XmlQueryHandler(), this.requestRow, this);
        } else {
            xml = LookupUtils.defaultIfNull(this.requestRow.get("xml"), "");
            report = LookupUtils.formatMessage(this.readReportTemplate, new String[] { filters.toString() });
            xml = LookupUtils.formatMessage(xml, new String[] { report });
            this.requestRow.put("data", xml);
            this.requestRow.put("tablename", "AccountBalances");
            this.requestRow.put("table", "trialbalance");
            // Pending rows are cleared before the report-ID request runs.
            this.pendingRows.clear();
            // The report-ID request must return at least one row; the first row's ReportID is what
            // the follow-up QUERYCUSTOMREPORT request uses.
            CustomFieldValue[] result = source.execute(new ReportIdFetcher(), this.requestRow);
            this.requestRow.put("ReportID", result[0].getValue("ReportID"));
            xml = this.buildSimpleRequest("QUERYCUSTOMREPORT");
            this.requestRow.put("data", xml);
            this.context.sendRequest(new ReportRowFetcher(), this.requestRow, this);
        }

    }

    /**
     * Returns true for StartDate or EndDate in any letter case, the columns that process splits
     * into date parts.
     */
    private boolean addDocparid(String colName) {
        return LookupUtils.equalsIgnoreCase(colName, "StartDate") || LookupUtils.equalsIgnoreCase(colName, "EndDate");
    }

    @Override
    public void receiveRow(CustomFieldValue row) throws ConversionException {
        // A DONE status or any row with an account number completes the job; rows without one
        // complete it only in synchronous mode. The report's dates are the query's.
        this.context.setValue("StartDate", this.context.getParameter("startdate"));
        this.context.setValue("EndDate", this.context.getParameter("enddate"));
        if (row.getValue("STATUS") != null && LookupUtils.equalsIgnoreCase(row.getValue("STATUS"), "DONE")) {
            this.context.pushRow();
        } else if (row.getValue("glaccountno") == null) {
            if (this.synchronousMode) {
                this.context.pushRow();
            }
        } else {
            this.context.pushRow();
        }

    }

    /**
     * Passes as soon as any one of startdate, enddate or reportingperiodname is non-empty; when
     * all three are empty it throws a DATA_SOURCE error with code 393219.
     */
    private void buildAuthentication() throws ConversionException {
        if (LookupUtils.isEmpty(this.context.getParameter("startdate")) && LookupUtils.isEmpty(this.context.getParameter("enddate")) && LookupUtils.isEmpty(this.context.getParameter("reportingperiodname"))) {
            throw ErrorFactory.create(new ErrorBuilder.ErrorBuilderStep().category(ErrorCategory.DATA_SOURCE).code(393219)
                    .message("AccountBalanceReport requires either startdate AND  enddate OR a reportingperiodname").build());
        }
    }
}
