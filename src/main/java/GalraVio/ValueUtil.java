package GalraVio;

import java.util.TimeZone;

/**
 * Value helpers of the SQL engine.
 */
public class ValueUtil {

	private static final DateConverter dateConverter = new DateConverter();

	/** The converter that makes DATETIME literal values from dates. */
	static DateConverter getDateConverter() {
		return dateConverter;
	}

	/** The value as a double: a number as it is, text parsed; null or text that is not a number gives the default. */
	static double asDouble(Object value, double defaultValue) {
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		if (value == null) {
			return defaultValue;
		}
		try {
			return Double.parseDouble(value.toString().trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** The value as text; null gives the default. */
	static String asString(Object value, String defaultValue) {
		return value == null ? defaultValue : value.toString();
	}

	/** The value as an int: a number truncated, text parsed; null or text that is not a number gives the default. */
	static int toInt(Object value, int defaultValue) {
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		return value == null ? defaultValue : LookupUtils.toInt(value.toString(), defaultValue);
	}

	/**
	 * A raw date or time value as the driver holds it: a SageDate or TimeValue stays as it is, a
	 * java.util.Date becomes a SageDate, a text is read as a time of day or else as a date. Dates
	 * are flagged UTC when the zone is GMT. size is the column size, not used here.
	 */
	static Object normalize(Object value, TimeZone zone, int size) throws ConversionException {
		if (value == null || value instanceof SageDate || value instanceof TimeValue) {
			return value;
		}
		boolean utc = zone != null && zone.hasSameRules(TimeZone.getTimeZone("GMT"));
		if (value instanceof java.util.Date) {
			return new SageDate((java.util.Date) value, utc);
		}
		String text = value.toString();
		try {
			return TimeValue.parse(text, TimeValue.createParseOptions());
		} catch (ConversionException e) {
			return SageDate.parse(text, utc);
		}
	}
}
