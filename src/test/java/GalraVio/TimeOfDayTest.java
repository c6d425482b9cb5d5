package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Locale;
import java.util.TimeZone;
import org.junit.jupiter.api.Test;

/**
 * Time of day values (TimeOfDay through TimeValue) and the check whether a text looks like a time
 * (DateTimeFormatChecker).
 */
class TimeOfDayTest {

	@Test
	void parsesFormatsAndComparesTimes() throws Exception {
		TimeValue.TimeOptions options = TimeValue.defaultOptions();
		options.ignoreTimeZone = true;
		TimeValue t = TimeValue.parse("10:20:30.5", options);
		assertEquals(10, t.getHour());
		assertEquals(500, t.getMillisecond());
		assertEquals("10:20:30.5", t.toString());
		assertEquals("13:30:00", TimeValue.parse("01:30 PM", options).toString());
		// lenient options take the time part of a date and time; strict ones refuse it
		assertEquals("10:20:30", TimeValue.parse("2024-01-02 10:20:30", options).toString());
		TimeValue.ParseOptions strict = TimeValue.createParseOptions();
		strict.lenient = false;
		assertThrows(ConversionException.class, () -> TimeValue.parse("2024-01-02 10:20:30", strict));
		assertThrows(ConversionException.class, () -> TimeValue.parse("10:61", options));

		// a day and more: hours wrap at 24 in getHours, days are written only with flag 1
		TimeOfDay span = new TimeOfDay(false, 1, 2, 3, 4, 0);
		TimeValue.FormatOptions format = new TimeValue.FormatOptions();
		assertEquals("26:03:04", span.format(format));
		format.flags = 1;
		assertEquals("1.02:03:04", span.format(format));
		assertEquals(2, span.getHours());

		// adding milliseconds carries into the seconds
		TimeValue late = TimeValue.of(23, 59, 59, 999);
		late.addMilliseconds(2);
		assertEquals("24:00:00.001", late.toString());
		assertTrue(TimeValue.of(1, 0, 0, 0).compareTo(TimeValue.of(0, 59, 59, 999)) > 0);
		assertEquals(0, TimeValue.of(1, 2, 3, 4).compareTo(TimeValue.create(1, 2, 3, 4000000)));

		// patterns (with .NET letters) and the locale's own time formats
		assertEquals("22:20:30",
			TimeValue.parseWithFormats("10.20.30 PM", new String[] {"hh.mm.ss tt"}, true, true, Locale.US).toString());
		assertNull(TimeValue.parseWithFormats("x", new String[] {"HH:mm"}, false, false, Locale.US));
		assertEquals("15:45:00", TimeValue.parseLocalized("3:45 PM", Locale.US).toString());
		assertEquals("15:45:00", TimeValue.parseLocalized("15:45", Locale.GERMANY).toString());
	}

	@Test
	void zoneOffsetMovesTheTimeToLocal() throws Exception {
		TimeZone saved = TimeZone.getDefault();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("GMT+01:00"));
			TimeValue.TimeOptions options = TimeValue.defaultOptions();
			assertEquals("09:20:30", TimeValue.parse("10:20:30+02:00", options).toString());
			assertEquals("00:30:00", TimeValue.parse("23:30:00Z", options).toString());
			options.ignoreTimeZone = true;
			assertEquals("10:20:30", TimeValue.parse("10:20:30+02:00", options).toString());
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	@Test
	void checksWhetherTextLooksLikeATime() {
		DateTimeFormatChecker us = new DateTimeFormatChecker(Locale.US);
		assertTrue(us.isTime("9:3"));
		assertTrue(us.isTime("  12:30"));
		assertTrue(us.isTime("AM 9"));
		assertFalse(us.isTime("930"));
		assertFalse(us.isTime(""));
		assertFalse(us.isTime("12h30"));
		// fr_CA's long pattern "HH 'h' mm 'min' ss 's' z" has the literal h after the hour
		assertTrue(new DateTimeFormatChecker(Locale.CANADA_FRENCH).isTime("12h30"));
	}
}
