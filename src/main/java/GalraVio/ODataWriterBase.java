package GalraVio;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Base of the OData document writers: rows are handed to write one at a time, the text built in
 * schemaXml goes to the request's stream at each flushSchema, and close ends the document.
 */
public abstract class ODataWriterBase {

	/** OData version: 2.0, 3.0, 4.0 or above. */
	protected double version = 4.0;
	protected String namespace = null;
	protected StringBuilder schemaXml = new StringBuilder();

	protected String typeIndent = "      ";
	protected String setIndent = "        ";
	protected String memberIndent = "          ";

	public void setVersion(double version) {
		this.version = version;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	/**
	 * Writes one row of the document.
	 */
	public abstract void write(ODataRequest feedRequest, ODataArguments row) throws ConversionException;

	/**
	 * Ends the document after the last row: writeFooter, then a last flush.
	 */
	public void close(ODataRequest feedRequest) throws ConversionException {
		writeFooter(feedRequest);
		flushSchema(feedRequest);
	}

	/**
	 * Appends what ends the document to schemaXml; nothing here.
	 */
	protected void writeFooter(ODataRequest feedRequest) throws ConversionException {
	}

	/**
	 * Called with the error before handleError raises it again.
	 */
	protected void onError(ODataRequest feedRequest, ConversionException ex) {
	}

	protected void handleError(ODataRequest feedRequest, ConversionException ex) throws ConversionException {
		onError(feedRequest, ex);
		throw ex;
	}

	/**
	 * Writes schemaXml (UTF-8) to the request's stream and empties it.
	 */
	protected void flushSchema(ODataRequest feedRequest) throws ConversionException {
		try {
			feedRequest.getOutput().write(schemaXml.toString().getBytes(StandardCharsets.UTF_8));
			feedRequest.getOutput().flush();
			schemaXml.setLength(0);
		} catch (IOException e) {
			handleError(feedRequest, new ConversionException("OData", e.getMessage(), e));
		}
	}

	/**
	 * The container element of an operation: FunctionImport below 4.0, ActionImport from 4.0.
	 */
	protected String getOperationElement() {
		return version >= 4.0 ? "ActionImport" : "FunctionImport";
	}
}
