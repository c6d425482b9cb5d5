/*
 * Names four date granularities: day, week starting Sunday, week starting Monday, and month.
 */
package GalraVio;

public enum DateGranularity {
    DAY, WEEK_START_SUNDAY, WEEK_START_MONDAY, MONTH
}
