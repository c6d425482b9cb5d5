package GalraVio;

import java.util.Hashtable;

/**
 * Retrieves the trial balances report (ConnectorRegistry's RETRIEVETRIALBALANCESREPORT), the
 * procedure of the schema CreateTrialBalancesReportSchema writes: get_trialbalance for the inputs
 * StartDate and EndDate or ReportingPeriodName (as such or as the schema's reportinput__ inputs),
 * with ShowZeroBalances, ShowDepartmentDetail, ShowLocationDetail and ReportingBook; one row per
 * account with the TrialBalances columns.
 */
public class TrialBalancesReportOperation extends IntacctRequestBuilder implements StatementProvider, Processor {

	@Override
	public String describe() {
		return "";
	}

	@Override
	public void process(ProcedureContext context) throws ConversionException {
		init(context);
		String startDate = input("StartDate");
		String endDate = input("EndDate");
		String period = input("ReportingPeriodName");
		String datesXml;
		if (LookupUtils.isEmpty(startDate) || LookupUtils.isEmpty(endDate)) {
			if (LookupUtils.isEmpty(period)) {
				throw ErrorFactory.create(new ErrorBuilder.ErrorBuilderStep().category(ErrorCategory.SQL).code(393219)
						.message("Either the StartDate and EndDate or the ReportingPeriodName must be specified to query TrialBalances.")
						.build());
			}
			datesXml = "\r\n\t\t<reportingperiodname>" + LookupUtils.escapeXml(period) + "</reportingperiodname>";
		} else {
			SageDate start = SageDate.parse(startDate, false, true);
			SageDate end = SageDate.parse(endDate, false, true);
			datesXml = LookupUtils.format("\r\n\t\t<startdate>\r\n\t\t\t<year>{0}</year>\r\n\t\t\t<month>{1}</month>\r\n\t\t\t<day>{2}</day>\r\n\t\t</startdate>\r\n\t\t<enddate>\r\n\t\t\t<year>{3}</year>\r\n\t\t\t<month>{4}</month>\r\n\t\t\t<day>{5}</day>\r\n\t\t</enddate>",
					new String[] { start.getYear() + "", start.getMonth() + "", start.getDay() + "",
							end.getYear() + "", end.getMonth() + "", end.getDay() + "" });
		}
		String optionsXml = LookupUtils.format("\r\n\t\t<showzerobalances>{0}</showzerobalances>\r\n\t\t<showdeptdetail>{1}</showdeptdetail>\r\n\t\t<showlocdetail>{2}</showlocdetail>",
				new String[] { flag("ShowZeroBalances"), flag("ShowDepartmentDetail"), flag("ShowLocationDetail") });
		if (!LookupUtils.isEmpty(input("ReportingBook"))) {
			optionsXml += "\r\n\t\t<reportingbook>" + LookupUtils.escapeXml(input("ReportingBook")) + "</reportingbook>";
		}
		requestRow.setValue("data", buildRequestForObject("CreateTrialBalancesReport",
				"\t<get_trialbalance>" + datesXml + optionsXml + "\r\n\t</get_trialbalance>\r\n"));
		requestRow.setValue("tablename", "TRIALBALANCES");
		requestRow.setValue("pushedrows", "0");
		requestRow.setValue("limit", "-1");

		// the rows carry the TrialBalances table's columns
		FieldList columns = ConfigParser.getTableMetadata(context, "TrialBalances");
		Hashtable<String, String> columnsMap = new Hashtable<String, String>();
		for (int i = 0; i < columns.getFieldCount(); i++) {
			columnsMap.put(columns.getFieldName(i).toUpperCase(), columns.getFieldName(i));
		}
		context.setProperty("columnsMap", columnsMap);
		pendingRows.clear();
		context.sendRequest(new XmlQueryHandler(), requestRow, this);
	}

	/** The input as named, or as the report input the generated schema passes. */
	private String input(String name) {
		String value = context.getParameter(name);
		return LookupUtils.isEmpty(value) ? context.getParameter("reportinput__" + name) : value;
	}

	private String flag(String name) {
		return (LookupUtils.parseBoolean(input(name), false) + "").toLowerCase();
	}

	@Override
	public void receiveRow(CustomFieldValue row) throws ConversionException {
		context.pushRow();
	}
}
