package GalraVio;

import java.io.OutputStream;
import java.util.Hashtable;

/**
 * One OData response being written: the stream the document goes to, the request's arguments,
 * and named property sets such as "_httpheaders" (the response headers).
 */
public class ODataRequest {

	private final OutputStream output;
	private final ODataArguments arguments;
	private final Hashtable<String, ODataArguments> properties = new Hashtable<>();

	public ODataRequest(OutputStream output, ODataArguments arguments) {
		this.output = output;
		this.arguments = arguments == null ? new ODataArguments() : arguments;
	}

	public OutputStream getOutput() {
		return output;
	}

	public ODataArguments getArguments() {
		return arguments;
	}

	/**
	 * The property set under name, or null.
	 */
	public ODataArguments getProperty(String name) {
		return properties.get(name);
	}

	public void setProperty(String name, ODataArguments value) {
		properties.put(name, value);
	}
}
