package GalraVio;

/**
 * Reads the company preferences of one application (ConnectorRegistry's GETCOMPANYPREFERENCES):
 * get_companyprefs for the Application of the WHERE clause, one row per preference, each carrying
 * the application it was asked for.
 */
public class CompanyPreferencesOperation extends IntacctRequestBuilder implements StatementProvider, Processor {

	@Override
	public String describe() {
		return "";
	}

	@Override
	public void process(ProcedureContext context) throws ConversionException {
		init(context);
		requestRow.setValue("data", buildRequestMessage("GETCOMPANYPREFERENCES", objectName, "", -1, "", "", ""));
		requestRow.setValue("tablename", "COMPANYPREFERENCES");
		requestRow.setValue("pushedrows", "0");
		requestRow.setValue("limit", "-1");
		context.setProperty("columnsMap", queryBuilder.getColumnsMap());
		pendingRows.clear();
		context.sendRequest(new XmlQueryHandler(), requestRow, this);
	}

	@Override
	public void receiveRow(CustomFieldValue row) throws ConversionException {
		context.getCurrentRow().set("Application", applicationName);
		context.pushRow();
	}
}
