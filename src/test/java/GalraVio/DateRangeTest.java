package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import org.junit.jupiter.api.Test;

/**
 * Relative date ranges: their bounds are DATETIME literals computed from the current date.
 */
class DateRangeTest {

	private static LocalDateTime bound(Literal literal) {
		assertEquals(DataType.DATETIME, literal.getValue().getDataType());
		return ((Timestamp) literal.getValue().getRawValue()).toLocalDateTime();
	}

	@Test
	void lastMonthAndLastNDays() {
		Context context = new Context(new DateConverter());
		LocalDate today = LocalDate.now();

		LastMonthRange month = new LastMonthRange(context);
		assertEquals("LAST_MONTH", month.getName());
		// from the first of the previous month (across a year boundary too) to the first of this one
		assertEquals(today.minusMonths(1).withDayOfMonth(1).atStartOfDay(), bound(month.getStartDate()));
		assertEquals(today.withDayOfMonth(1).atStartOfDay(), bound(month.getEndDate()));

		LastNDaysRange week = new LastNDaysRange(context);
		week.setDays(7);
		assertEquals("LAST_N_DAYS", week.getName());
		assertEquals(today.minusDays(7).atStartOfDay(), bound(week.getStartDate()));
		assertEquals(today.atStartOfDay(), bound(week.getEndDate()));
	}
}
