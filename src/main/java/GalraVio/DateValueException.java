package GalraVio;

/**
 * A text that is no valid date (or a date value out of range): the error SageDate raises.
 */
public class DateValueException extends ConversionException {

	public DateValueException(String message) {
		super("SageDate", message);
	}
}
