package GalraVio;

import java.util.Hashtable;

/**
 * Runs a custom report (ConnectorRegistry's EXECUTECUSTOMREPORT, the operation of the schemas
 * CustomReportSchemaTask writes): readReport of ReportName with the WHERE values of its pseudo
 * columns as arguments gives a report ID (ReportIdFetcher); readMore of that ID is polled until the
 * report is no longer PENDING and gives the rows (ReportRowFetcher). A following page comes with
 * rows@next ("pushed rows|report ID"), which reads on from the same report.
 */
public class CustomReportExecutor extends IntacctRequestBuilder implements StatementProvider, Processor {

	@Override
	public String describe() {
		return "";
	}

	@Override
	public void process(ProcedureContext context) throws ConversionException {
		init(context);
		if (queryBuilder != null) {
			context.setProperty("columnsMap", queryBuilder.getColumnsMap());
		} else if (context.getObject("columnsMap") == null) {
			context.setProperty("columnsMap", new Hashtable<String, String>());
		}

		String next = context.getProperty("rows@next");
		if (!LookupUtils.isEmpty(next)) {
			String[] parts = LookupUtils.split(next, false, '|');
			requestRow.setValue("PushedRows", parts[0]);
			requestRow.setValue("ReportID", parts.length > 1 ? parts[1] : "");
		} else {
			requestRow.setValue("data", buildRequestMessage("GETCUSTOMREPORTID", "", "",
					LookupUtils.toInt(requestRow.getValue("pagesize"), -1), "", "", ""));
			CustomFieldValue[] ids = context.execute(new ReportIdFetcher(), requestRow);
			requestRow.setValue("ReportID", ids[0].getValue("ReportID"));
		}
		requestRow.setValue("data", buildSimpleRequest("QUERYCUSTOMREPORT"));
		pendingRows.clear();
		context.sendRequest(new ReportRowFetcher(), requestRow, this);
	}

	@Override
	public void hasRequiredSortFields(CustomFieldValue row) throws ConversionException {
		context.pushRow();
	}
}
