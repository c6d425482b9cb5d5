package GalraVio;

import java.sql.Timestamp;

/**
 * Turns a SageDate into the value a DATETIME literal holds: a java.sql.Timestamp of the same
 * instant, nanoseconds included.
 */
class DateConverter {

	public Timestamp convert(SageDate date) {
		if (date == null) {
			return null;
		}
		Timestamp value = new Timestamp(date.getJavaDate().getTime());
		value.setNanos(date.getTotalNanos());
		return value;
	}

	public Timestamp toValue(SageDate date) {
		return convert(date);
	}
}
