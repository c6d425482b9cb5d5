package GalraVio;

import java.util.Hashtable;

/**
 * Runs a custom report (ConnectorRegistry's EXECUTECUSTOMREPORT; also the row reader of the schema
 * row scan): the first page asks for a report ID (GETCUSTOMREPORTID, ReportIdFetcher), later pages
 * take it from rows@next ("rows|ReportId"); the rows come from polling it (QUERYCUSTOMREPORT,
 * ReportRowFetcher), the last one carrying rows@next while rows remain.
 */
public class CustomReportExecutor extends IntacctRequestBuilder implements Processor {

    @Override
    public String describe() {
        return "";
    }

    @Override
    public void process(ProcedureContext context) throws ConversionException {
        init(context);
        context.setObject("columnsMap", new Hashtable());
        String reportId;
        String pushedRows = "0";
        String next = context.getParameter("rows@next");
        if (LookupUtils.isEmpty(next)) {
            requestRow.put("data", buildSimpleRequest("GETCUSTOMREPORTID"));
            reportId = context.execute(new ReportIdFetcher(), requestRow)[0].get("ReportID");
        } else {
            String[] parts = LookupUtils.tokenize(next, false, "|");
            pushedRows = parts[0];
            reportId = parts[1];
        }
        requestRow.put("ReportID", reportId);
        requestRow.put("PushedRows", pushedRows);
        requestRow.put("data", buildSimpleRequest("QUERYCUSTOMREPORT"));
        context.run(new ReportRowFetcher(), requestRow);
    }
}
