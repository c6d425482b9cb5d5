package GalraVio;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Runs a custom report (ConnectorRegistry's EXECUTECUSTOMREPORT, the operation of the schemas
 * CustomReportSchemaTask writes): readReport of ReportName with the WHERE values of its pseudo
 * columns as arguments gives a report ID (ReportIdFetcher); readMore of that ID is polled until the
 * report is no longer PENDING and gives the rows (ReportRowFetcher). A following page comes with
 * rows@next ("pushed rows|report ID"), which reads on from the same report. ReportRowFetcher's last
 * row carries only that rows@next: it goes on the last record, not as a record of its own.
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
		for (int i = 0; i < responses.size() - 1; i++) {
			context.resetRow();
			for (String name : responses.get(i).keys()) {
				context.setValue(name, responses.get(i).get(name));
			}
			if (i == responses.size() - 2 && !LookupUtils.isEmpty(responses.get(i + 1).get("rows@next"))) {
				context.setValue("rows@next", responses.get(i + 1).get("rows@next"));
			}
			context.pushRow();
		}
	}

	private final ArrayList<CustomFieldValue> responses = new ArrayList<CustomFieldValue>();

	@Override
	public void receiveRow(CustomFieldValue row) throws ConversionException {
		responses.add(row);
	}
}
