package GalraVio;

/**
 * This defines the left function, which takes a substring of the specified width from the left side of the string value.
 */
public class LeftFunction extends FunctionBase implements FunctionHandler {

	/**
	 * Applies the function to the target string.
	 */
	@Override
	public String evaluate(String sourceVal, String[] args) throws ConversionException {
		if (args.length < 1) {
			throw new ConversionException(LookupUtils.functionName(this), "You must set one parameter."); //$NON-NLS-1$
		}
		// Defaults to 1 when unparsable; a negative width or a width at least the string length
		// returns the string unchanged.
		int width = LookupUtils.toInt(args[0], 1); // Argument is "length"
		if (width >= 0 && sourceVal.length() > width) {
			sourceVal = sourceVal.substring(0, width);
		}
		return sourceVal;
	}
}
