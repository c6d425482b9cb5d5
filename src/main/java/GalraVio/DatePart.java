package GalraVio;

/**
 * The part of a date a truncation keeps (DateTruncFunction): everything below it is cleared.
 */
public enum DatePart {
    NONE,
    MILLISECOND,
    SECOND,
    MINUTE,
    HOUR,
    DAY,
    WEEK,
    FIRST_DAY_OF_WEEK,
    WEEKDAY_OF_THE_MONTH,
    WEEKDAY_OF_THE_YEAR,
    MONTH,
    QUARTER,
    YEAR,
    FIRST_YEAR_OF_THE_CENTURY
}
