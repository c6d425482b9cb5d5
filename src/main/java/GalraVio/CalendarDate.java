package GalraVio;

import java.time.LocalDate;

/**
 * A calendar day (from java.time): year, month 1-12 and day of month.
 */
public final class CalendarDate {

	private final LocalDate date;

	private CalendarDate(LocalDate date) {
		this.date = date;
	}

	/** Today in the default time zone. */
	public static CalendarDate now() {
		return new CalendarDate(LocalDate.now());
	}

	public int getYear() {
		return date.getYear();
	}

	/** 1 for January to 12 for December. */
	public int getMonth() {
		return date.getMonthValue();
	}

	public int getDay() {
		return date.getDayOfMonth();
	}
}
