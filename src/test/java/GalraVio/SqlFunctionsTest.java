package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * The SQL scalar functions over the argument values of a row (BaseFunction.evaluate), as the engine
 * calls them.
 */
class SqlFunctionsTest {

    private final EvalContext ctx = new EvalContext();

    private static String text(Object date) {
        return ((SageDate) date).format("yyyy-MM-dd HH:mm:ss");
    }

    @Test
    void asinOfNumbersAndText() throws Exception {
        AsinFunction asin = new AsinFunction();
        assertEquals(Math.PI / 2, (Double) asin.evaluate(ctx, new Object[] { 1 }), 1e-12);
        assertEquals(Math.asin(0.5), (Double) asin.evaluate(ctx, new Object[] { "0.5" }), 1e-12);
        assertTrue(((Double) asin.evaluate(ctx, new Object[] { 2 })).isNaN());
        assertNull(asin.evaluate(ctx, new Object[] { null }));
        assertThrows(ConversionException.class, () -> asin.evaluate(ctx, new Object[] { 1, 2 }));
    }

    @Test
    void getDateIsNow() throws Exception {
        long before = System.currentTimeMillis();
        SageDate now = (SageDate) new GetDateFunction().evaluate(ctx, null);
        assertTrue(Math.abs(now.getJavaDate().getTime() - before) < 5000);
        assertThrows(ConversionException.class, () -> new GetDateFunction().evaluate(ctx, new Object[] { 1 }));
    }

    @Test
    void dateFormatMapsMySqlSpecifiers() throws Exception {
        DateFormatFunction f = new DateFormatFunction();
        assertEquals("2024-03-05", f.evaluate(ctx, new Object[] { "2024-03-05 14:07:09", "%Y-%m-%d" }));
        assertEquals("14:07:09 PM 065 100% Q",
                f.evaluate(ctx, new Object[] { new SageDate(2024, 3, 5, 14, 7, 9), "%H:%i:%s %p %j 100%% %Q" }));
        // not a date, no format: null
        assertNull(f.evaluate(ctx, new Object[] { "soon", "%Y" }));
        assertNull(f.evaluate(ctx, new Object[] { "2024-03-05", "" }));
        ConversionException e = assertThrows(ConversionException.class,
                () -> f.evaluate(ctx, new Object[] { "2024-03-05", "%D" }));
        assertEquals("The format '%D' in DATE_FORMAT function is not yet supported.", e.getMessage());
    }

    @Test
    void castToDatetimeWithAScaleLeavesTheSourceValue() throws Exception {
        SageDate d = new SageDate(2024, 3, 5, 14, 7, 9, 123);
        d.setNanos(456700);
        assertEquals(123400000, ((SageDate) new CastValueFunction().evaluate(ctx, new Object[] { d, "datetime", 4 })).getTotalNanos());
        assertEquals(123456700, d.getTotalNanos());
    }

    @Test
    void truncToEachUnit() throws Exception {
        DateTruncFunction f = new DateTruncFunction();
        String d = "2024-08-17 13:45:12";
        assertEquals("2024-08-17 00:00:00", text(f.evaluate(ctx, new Object[] { d })));
        assertEquals("2024-07-01 00:00:00", text(f.evaluate(ctx, new Object[] { d, "Q" })));
        assertEquals("2024-08-01 00:00:00", text(f.evaluate(ctx, new Object[] { d, "MM" })));
        assertEquals("2024-08-17 13:00:00", text(f.evaluate(ctx, new Object[] { d, "HH" })));
        assertEquals("2024-08-17 13:45:00", text(f.evaluate(ctx, new Object[] { d, "MI" })));
        assertEquals("2001-01-01 00:00:00", text(f.evaluate(ctx, new Object[] { d, "CC" })));
        // Saturday back to Sunday
        assertEquals("2024-08-11 00:00:00", text(f.evaluate(ctx, new Object[] { d, "DAY" })));
        assertNull(f.evaluate(ctx, new Object[] { null, "MM" }));
        // unit codes are case-sensitive
        ConversionException e = assertThrows(ConversionException.class,
                () -> f.evaluate(ctx, new Object[] { d, "mm" }));
        assertEquals("Invalid date-part string.", e.getMessage());
    }

    @Test
    void dateLiteralMatcherTellsDateTextFromOtherText() {
        DateLiteralMatcher m = new DateLiteralMatcher(java.util.Locale.US);
        assertTrue(m.matches("2024-03-05"));
        assertTrue(m.matches("  March 5, 2024"));
        assertTrue(m.matches("Tue 5 March"));
        assertTrue(m.matches("20240305T101500"));
        assertTrue(m.matches("05 Mar 2024"));
        assertFalse(m.matches("20240305"));
        assertFalse(m.matches("2024"));
        assertFalse(m.matches("Acme Corp"));
    }
}
