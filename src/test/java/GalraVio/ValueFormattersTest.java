package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * The value formatters, each called through its interface as a caller would: FunctionHandler (value and
 * parameters) and FormatterFunction (parameters only).
 */
class ValueFormattersTest {

    private static String call(FunctionHandler f, String value, String... params) throws ConversionException {
        return f.evaluate(value, params);
    }

    private static String call(FormatterFunction f, String... params) throws ConversionException {
        return f.evaluate(params);
    }

    @Test
    void leftTakesTheWidthFromTheLeft() throws Exception {
        assertEquals("abc", call(new LeftFunction(), "abcdef", "3"));
        // unparsable width defaults to 1; a width past the end keeps the string
        assertEquals("a", call(new LeftFunction(), "abcdef", "x"));
        assertEquals("ab", call(new LeftFunction(), "ab", "5"));
        ConversionException e = assertThrows(ConversionException.class, () -> call(new LeftFunction(), "abc"));
        assertEquals("left", e.getSource());
    }

    @Test
    void upperCasesItsOneParameter() throws Exception {
        assertEquals("ABC", call(new UpperCaseFunction(), "abc"));
        assertNull(call(new UpperCaseFunction(), (String) null));
        assertThrows(ConversionException.class, () -> call(new UpperCaseFunction(), "a", "b"));
    }

    @Test
    void dayOfWeekNamesTheWeekday() throws Exception {
        assertEquals("Monday", call(new DayOfWeekFunction(), "2024-01-01"));
        // Sunday is 0 in the date and wraps around to the last name
        assertEquals("Sunday", call(new DayOfWeekFunction(), "2024-01-07"));
        assertEquals("Friday", call(new DayOfWeekFunction(), "05/01/2024", "dd/MM/yyyy"));
        ConversionException e = assertThrows(ConversionException.class,
                () -> call(new DayOfWeekFunction(), "not a date"));
        assertEquals("dayofweek", e.getSource());
    }

    @Test
    void md5HashesThroughTheJdk() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", call(new Md5Digester(), "abc"));
    }

    @Test
    void urlEncodeWholeOrPerQueryValue() throws Exception {
        assertEquals("a+b%26c%3D1", call(new UrlEncodeFunction(), "a b&c=1"));
        assertEquals("http://h/p?q=1+2&e&k%C3%A9=v%2Fw",
                call(new UrlEncodeFunction(), "http://h/p?q=1 2&e=&ké=v/w", "false"));
        // no query string: unchanged
        assertEquals("http://h/p q", call(new UrlEncodeFunction(), "http://h/p q", "false"));
    }

    @Test
    void timeBuildsTheTextAndChecksRanges() throws Exception {
        assertEquals("9:5:3.500", call(new TimeFunction(), "9", "5", "3", "5", "3"));
        assertEquals("23:59:59.12", call(new TimeFunction(), "23", "59", "59", "123456", "2"));
        assertEquals("1:2:3", call(new TimeFunction(), "1", "2", "3", "4", "0"));
        assertEquals("Minutes is not a valid value.",
                assertThrows(ConversionException.class, () -> call(new TimeFunction(), "1", "x", "3", "4", "0"))
                        .getMessage());
        assertEquals("Value of hour does not fall into the valid range.",
                assertThrows(ConversionException.class, () -> call(new TimeFunction(), "24", "0", "0", "0", "0"))
                        .getMessage());
        assertThrows(ConversionException.class, () -> call(new TimeFunction(), "1", "2", "3", "4", "8"));
        assertThrows(ConversionException.class, () -> call(new TimeFunction(), "1", "2"));
    }
}
