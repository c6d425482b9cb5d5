package GalraVio;

/**
 * Value helpers of the SQL engine.
 */
public class ValueUtil {

	private static final DateConverter dateConverter = new DateConverter();

	/** The converter that makes DATETIME literal values from dates. */
	static DateConverter getDateConverter() {
		return dateConverter;
	}
}
