package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Locale;
import java.util.TimeZone;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Parsing and formatting of dates (SageDate): ISO, locale, OData, Unix and tick forms, and the rules
 * they rest on (leap years, time zones, .NET patterns, month stepping).
 */
class SageDateTest {

	private TimeZone saved;

	@BeforeEach
	void zone() {
		saved = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
	}

	@AfterEach
	void restore() {
		TimeZone.setDefault(saved);
	}

	@Test
	void parsesAndFormatsDates() throws Exception {
		// ISO with an offset is turned into local (New York) time
		SageDate iso = SageDate.parse("2024-02-29T13:45:30+02:00");
		assertEquals("2024-02-29 06:45:30", iso.format("yyyy-MM-dd HH:mm:ss"));
		assertEquals("2024-02-29T06:45:30-05:00", iso.toString());

		// US short date, RFC 1123 and fractional seconds
		assertEquals("2024-02-29", SageDate.parse("02/29/2024").format("yyyy-MM-dd"));
		assertEquals("08:45:30", SageDate.parse("Thu, 29 Feb 2024 13:45:30 GMT").format("HH:mm:ss"));
		assertEquals(123, SageDate.parse("2024-02-29 13:45:30.123").getMillisecond());

		// a pattern list is tried in order
		SageDate de = SageDate.parseWithPattern("29.02.2024 10:11", "yyyy-MM-dd;dd.MM.yyyy HH:mm");
		assertEquals("2024-02-29 10:11", de.format("yyyy-MM-dd HH:mm"));

		// Unix seconds, Unix milliseconds, .NET ticks and OData all name one instant
		SageDate unix = SageDate.parseWithPattern("1700000000", "UNIX");
		assertEquals("2023-11-14T17:13:20-05:00", unix.toString());
		assertEquals("1700000000", unix.format("UNIX"));
		assertEquals("1700000000000", unix.format("UNIXMILIS"));
		assertEquals(0, unix.compareTo(SageDate.parseWithPattern("1700000000000", "UNIXMILIS")));
		assertEquals(0, unix.compareTo(SageDate.parseWithPattern("/Date(1700000000000)/", "ODATA")));
		assertEquals(0, unix.compareTo(SageDate.parseWithPattern("638355968000000000", "TICKS")));
		assertEquals(638355968000000000L, unix.getTicks());

		// text that is no date is the code's DateValueException
		DateValueException e = assertThrows(DateValueException.class, () -> SageDate.parse("not a date"));
		assertEquals("Error parsing Date value [not a date].", e.getMessage());
		assertThrows(DateValueException.class, () -> SageDate.parse(""));
		assertThrows(DateValueException.class, () -> SageDate.parseWithPattern("12x", "UNIX"));
	}

	@Test
	void aLaterPatternOfTheListIsUsedWhenItMatches() throws Exception {
		assertEquals("2024-12-31", SageDate.parse("12/31/2024").format("yyyy-MM-dd"));
		assertEquals("2024-04-03", SageDate.parseWithPattern("03/04/2024", "yyyy-MM-dd;dd/MM/yyyy").format("yyyy-MM-dd"));
	}

	@Test
	void leapYears() throws Exception {
		assertTrue(SageDate.isLeapYear(2000));
		assertTrue(SageDate.isLeapYear(2024));
		assertFalse(SageDate.isLeapYear(1900));
		assertFalse(SageDate.isLeapYear(2023));
		assertThrows(DateValueException.class, () -> SageDate.parse("2023-02-29"));
		assertThrows(DateValueException.class, () -> SageDate.parseWithPattern("2023-02-29", "yyyy-MM-dd"));

		// stepping a month from the 31st stays inside the shorter month
		SageDate d = new SageDate(2024, 1, 31);
		d.addMonths(1);
		assertEquals("2024-02-29", d.format("yyyy-MM-dd"));
		d = new SageDate(2024, 1, 15);
		d.addMonths(-1);
		assertEquals("2023-12-15", d.format("yyyy-MM-dd"));
	}

	@Test
	void timeZones() throws Exception {
		SageDate d = new SageDate(2024, 3, 10, 12, 0, 0);
		// Windows zone names are resolved to Java ones
		assertEquals("America/Los_Angeles", SageDate.resolveZoneId("Pacific Standard Time"));
		assertEquals("2024-03-10 09:00 -07:00",
			d.formatInZone("yyyy-MM-dd HH:mm zzz", false, true, Locale.US, "Pacific Standard Time"));
		assertEquals("2024-03-10 16:00:00", d.toUtc().format("yyyy-MM-dd HH:mm:ss"));
		DateValueException e = assertThrows(DateValueException.class, () -> SageDate.resolveTimeZone("Nowhere/City"));
		assertTrue(e.getMessage().contains("Nowhere/City"));
	}

	@Test
	void netPatternsAreConverted() throws Exception {
		// fff is fractions, tt is the AM/PM marker
		SageDate d = SageDate.parseWithPattern("2024-01-02 03:04:05.678 PM", "yyyy-MM-dd hh:mm:ss.fff tt");
		assertEquals(15, d.getHour());
		assertEquals(678, d.getMillisecond());
		assertEquals("2024-01-02 15:04:05.678", d.format("yyyy-MM-dd HH:mm:ss.fff"));
	}
}
