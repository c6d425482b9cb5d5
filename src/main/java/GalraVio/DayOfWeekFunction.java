package GalraVio;

/**
 * Function returning the day of week of a date value.
 */
public class DayOfWeekFunction extends FunctionBase implements FunctionHandler {

    @Override
    public String evaluate(String Period, String[] args) throws ConversionException {
        try {
            String format = null;
            if (args != null && args.length > 0) {
                format = args[0];
            }
            // The day of week is moved down by one, so a result of 1 maps to index 0.
            int dayIndex = LookupUtils.resolveDate(Period, SageDate.now(), format).getDayOfWeek() - 1;
            // day 0 wraps around to the last index
            if (dayIndex < 0) {
                // A day of 0 becomes -1 after the shift and is wrapped to index 6.
                dayIndex = 6;
            }
            return LookupUtils.weekdayName(dayIndex);
        } catch (Exception e) {
            // Every failure, including parse errors, comes out as a ConversionException that names
            // this function.
            throw new ConversionException(LookupUtils.functionName(this), LookupUtils.getMessage(e));
        }
    }
}
