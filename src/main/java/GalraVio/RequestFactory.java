/*
 * Abstract factory that turns a request type, its data and its parameters into a Request.
 */
package GalraVio;

public abstract class RequestFactory {
	
	public abstract Request createRequest(String requestType, String requestData, RequestParams params) throws ConversionException;

}
