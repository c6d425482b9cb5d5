/*
 * Implements DATE_TRUNC with one or two arguments. The first is converted to a SageDate. The
 * optional second is a unit code that the static table maps to a DatePart; without it the unit is
 * DD. The public static truncate builds a new SageDate that keeps the fields above the chosen part
 * and resets the rest to their lowest value. A code missing from the table becomes NONE and ends
 * in the invalid date-part error.
 */
package GalraVio;

import java.sql.Types;
import java.util.Hashtable;

public class DateTruncFunction extends BaseFunction {

    /**
     * Filled once in the static block and only read afterwards. Lookups use the exact string, so a
     * lowercase code such as "dd" is not found.
     */
    private static final Hashtable<String, DatePart> truncUnits = new Hashtable<String, DatePart>();

    static {
        truncUnits.put("CC", DatePart.FIRST_YEAR_OF_THE_CENTURY); // century
        truncUnits.put("SCC", DatePart.FIRST_YEAR_OF_THE_CENTURY); // century
        truncUnits.put("SYYYY", DatePart.YEAR); // year
        truncUnits.put("YYYY", DatePart.YEAR);
        truncUnits.put("YEAR", DatePart.YEAR);
        truncUnits.put("SYEAR", DatePart.YEAR);
        truncUnits.put("YYY", DatePart.YEAR);
        truncUnits.put("YY", DatePart.YEAR);
        truncUnits.put("Y", DatePart.YEAR);
        truncUnits.put("Q", DatePart.QUARTER); // quarter
        truncUnits.put("MONTH", DatePart.MONTH); // month
        truncUnits.put("MON", DatePart.MONTH);
        truncUnits.put("MM", DatePart.MONTH);
        truncUnits.put("RM", DatePart.MONTH);
        truncUnits.put("WW", DatePart.WEEKDAY_OF_THE_YEAR); // same day of the week as the first day of the year.
        truncUnits.put("W", DatePart.WEEKDAY_OF_THE_MONTH); // same day of the week as the first day of the month.
        truncUnits.put("DDD", DatePart.DAY); // day
        truncUnits.put("DD", DatePart.DAY);
        truncUnits.put("J", DatePart.DAY);
        // DAY, DY and D all truncate to the start of the week, not to the day; use DD, DDD or J
        // for the day.
        truncUnits.put("DAY", DatePart.FIRST_DAY_OF_WEEK); // starting day of the week
        truncUnits.put("DY", DatePart.FIRST_DAY_OF_WEEK);
        truncUnits.put("D", DatePart.FIRST_DAY_OF_WEEK);
        truncUnits.put("HH", DatePart.HOUR); // hour
        truncUnits.put("HH12", DatePart.HOUR);
        truncUnits.put("HH24", DatePart.HOUR);
        truncUnits.put("MI", DatePart.MINUTE); // minute
    }

    public DateTruncFunction() {
        super("DATE_TRUNC", Types.TIMESTAMP, 1, 2);
    }

    @Override
    public Object evaluate(EvalContext context, Object[] args) throws Exception {
        validateArgs(args);
        Object value = args[0];
        if (isNull(value))
            return null;

        SageDate date = toDate(context, value, null);
        Object cv = null;
        String truncUnit;

        if (args.length > 1) {
            truncUnit = ValueUtil.asString(args[1],(String) null);
        } else {
            // With one argument the date is cut to midnight of its own day.
            truncUnit = "DD";
        }

        // Stays NONE for an unknown code; truncate has no case for NONE and throws.
        DatePart trunc = DatePart.NONE;

        if (truncUnits.containsKey(truncUnit))
            trunc = truncUnits.get(truncUnit);

        return truncate(date, trunc);
    }

    /**
     * Returns a new SageDate in every case and never changes the date passed in; the week-based
     * cases work on a clone.
     */
    public static SageDate truncate(SageDate date, DatePart trunc) throws Exception {
        switch (trunc) {
            case MILLISECOND:
                return new SageDate(date.getYear(), date.getMonth(), date.getDay(), date.getHour(), date
                        .getMinute(), date.getSecond(), date.getMillisecond());
            case SECOND:
                return new SageDate(date.getYear(), date.getMonth(), date.getDay(), date.getHour(), date
                        .getMinute(), date.getSecond());
            case MINUTE:
                return new SageDate(date.getYear(), date.getMonth(), date.getDay(), date.getHour(), date
                        .getMinute(), 0);
            case HOUR:
                return new SageDate(date.getYear(), date.getMonth(), date.getDay(), date.getHour(), 0, 0);
            case FIRST_DAY_OF_WEEK:
            case WEEK:
                // Cloned because addDays changes the object it is called on.
                SageDate cloned = (SageDate) date.clone();
                // Steps back by the date's own day-of-week number, then the next line drops the
                // time of day.
                cloned.addDays(-cloned.getDayOfWeek());
                return new SageDate(cloned.getYear(), cloned.getMonth(), cloned.getDay(), 0, 0, 0);
            case DAY:
                return new SageDate(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0);
            case WEEKDAY_OF_THE_MONTH:
                SageDate mCloned = (SageDate) date.clone();
                SageDate mStartOfThisMonth = new SageDate(mCloned.getYear(), mCloned.getMonth(), 1, 0, 0, 0);
                // Moves back to the nearest date (or stays) with the same weekday as the 1st of the month.
                int mNumDays = (mStartOfThisMonth.getDayOfWeek() - mCloned.getDayOfWeek() - 7) % 7;
                // Java's % keeps the sign, so for weekday numbers within one week the shift is 0
                // to -6 and never moves forward. Example: the 1st is weekday 5 and the date is
                // weekday 3, so (5-3-7)%7 = -5, and the date moves back five days. The result
                // never passes the 1st, since the 1st itself gives 0.
                mCloned.addDays(mNumDays);
                return new SageDate(mCloned.getYear(), mCloned.getMonth(), mCloned.getDay(), 0, 0, 0);
            case WEEKDAY_OF_THE_YEAR:
                SageDate wCloned = (SageDate) date.clone();
                SageDate wStartOfThisYear = new SageDate(wCloned.getYear(), 1, 1, 0, 0, 0);
                // Same rule measured against January 1. Example: January 1 is weekday 2 and the
                // date is weekday 4, so (2-4-7)%7 = -2, and the date moves back two days.
                int wNumDays = (wStartOfThisYear.getDayOfWeek() - wCloned.getDayOfWeek() - 7) % 7;
                wCloned.addDays(wNumDays);
                return new SageDate(wCloned.getYear(), wCloned.getMonth(), wCloned.getDay(), 0, 0, 0);
            case MONTH:
                return new SageDate(date.getYear(), date.getMonth(), 1, 0, 0, 0);
            case QUARTER:
                int tempMonth = date.getMonth();
                // Months are 1-based here, as the MONTH and YEAR cases show. Example: month 8
                // gives (8-1)%3 = 1, so the quarter starts in month 7.
                int monthModThree = (tempMonth - 1) % 3;
                tempMonth -= monthModThree;
                return new SageDate(date.getYear(), tempMonth, 1, 0, 0, 0);
            case YEAR:
                return new SageDate(date.getYear(), 1, 1, 0, 0, 0);
            case FIRST_YEAR_OF_THE_CENTURY:
                // ex. truncate to 2001 if the year is 2001-2100
                int tempYear = date.getYear();
                // Years 0 to 99 are kept as they are. Otherwise 2100 gives (2099/100)*100+1 =
                // 2001, and 2101 stays 2101.
                if (tempYear > 99)
                    tempYear = (((tempYear - 1) / 100) * 100) + 1;
                return new SageDate(tempYear, 1, 1, 0, 0, 0);
            // Reached for NONE and for any DatePart without a case above.
            default:
                throw FunctionErrors.create("Function",
                        FunctionErrors.format("Invalid date-part string."), new Object[0]);
        }
    }
}
