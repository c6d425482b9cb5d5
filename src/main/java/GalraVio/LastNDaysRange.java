/*
 * Defines the LAST_N_DAYS range: from midnight `days` days ago to midnight today, each turned into
 * a DATETIME literal by the context's date converter. Each getter reads the clock again.
 */
package GalraVio;

class LastNDaysRange extends BaseDateRange {

    public LastNDaysRange(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "LAST_N_DAYS";
    }

    @Override
    public Literal getStartDate() {
        SageDate now = new SageDate();
        // Example: with days = 7 on the 10th, the start is the 3rd at 00:00 and the end is the
        // 10th at 00:00, so today itself is excluded.
        now.addDays(-1 * days);
        SageDate start = new SageDate(now.getYear(), now.getMonth(), now.getDay(), 0, 0, 0);
        return new Literal(DataType.DATETIME, context.getDateConverter().convert(start));
    }

    @Override
    public Literal getEndDate() {
        SageDate now = new SageDate();
        SageDate end = new SageDate(now.getYear(), now.getMonth(), now.getDay(), 0, 0, 0);
        return new Literal(DataType.DATETIME, context.getDateConverter().convert(end));
    }
}
