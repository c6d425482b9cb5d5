/*
 * Returns the first argument passed through LookupUtils.normalize and ignores the rest.
 */
package GalraVio;

public class StringFunction extends FunctionBase implements FunctionHandler {

	@Override
	public String evaluate(String value, String[] values) throws ConversionException {
		return LookupUtils.normalize(value);
	}
}
