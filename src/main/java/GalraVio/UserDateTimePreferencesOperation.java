package GalraVio;

/**
 * Reads the date and time preferences of the signed-in user (ConnectorRegistry's
 * GETUSERDATETIMEPREFERENCES) for the UserDateTimePreferences table. The request builder takes the
 * function body from the caller (GetUserDateTimePreferences); the first commit has none written, so
 * the function is named after the operation: getUserDateTimePreferences. One row with the
 * statement's columns.
 */
public class UserDateTimePreferencesOperation extends IntacctRequestBuilder implements StatementProvider, Processor {

	@Override
	public String describe() {
		return "";
	}

	@Override
	public void process(ProcedureContext context) throws ConversionException {
		init(context);
		requestRow.setValue("data", buildRequestForObject("GetUserDateTimePreferences", "\t<getUserDateTimePreferences/>\r\n"));
		requestRow.setValue("tablename", objectName);
		requestRow.setValue("pushedrows", "0");
		requestRow.setValue("limit", "-1");
		context.setProperty("columnsMap", queryBuilder.getColumnsMap());
		pendingRows.clear();
		context.sendRequest(new XmlQueryHandler(), requestRow, this);
	}

	@Override
	public void receiveRow(CustomFieldValue row) throws ConversionException {
		context.pushRow();
	}
}
