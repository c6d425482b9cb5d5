package GalraVio;

/**
 * Tests the connection (ConnectorRegistry's TESTCONNECTION). The first commit has no request of its
 * own for it, so it sends the smallest request the code has that the server checks the sign-in of:
 * LIST_TABLES (inspect of "*") with the connection's login or session. A refused login fails with the
 * server's error; otherwise one row with Success true.
 */
public class TestConnectionOperation extends IntacctRequestBuilder implements Processor {

	@Override
	public String describe() {
		return "";
	}

	@Override
	public void process(ProcedureContext context) throws ConversionException {
		init(context);
		requestRow.put("data", buildRequestForObject("LIST_TABLES", ""));
		context.fetchRows(new TableMetadataProvider(), requestRow);
		context.setValue("Success", "true");
		context.pushRow();
	}
}
