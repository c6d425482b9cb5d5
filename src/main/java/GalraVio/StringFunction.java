package GalraVio;

/**
 * Returns the normalized value and ignores the extra values.
 */
public class StringFunction extends BaseStringFunction implements FunctionHandler {

	@Override
	public String formatString(String value, String[] values) throws ConversionException {
		return LookupUtils.normalize(value);
	}
}
