package GalraVio;

/**
 * Range from midnight N days ago to midnight today, so today itself is outside the range.
 */
class LastNDaysRange extends BaseDateRange {

    public LastNDaysRange(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "LAST_N_DAYS";
    }

    @Override
    public Literal getStartRange() {
        DateParser now = new DateParser();
        // days is taken from the base class and counts back from the current local time.
        now.addDays(-1 * days);
        DateParser start = new DateParser(now.getYear(), now.getMonth(), now.getDay(), 0, 0, 0);
        return new Literal(DataType.DATETIME, context.getDateConverter().convert(start));
    }

    @Override
    public Literal getEndRange() {
        DateParser now = new DateParser();
        DateParser end = new DateParser(now.getYear(), now.getMonth(), now.getDay(), 0, 0, 0);
        return new Literal(DataType.DATETIME, context.getDateConverter().convert(end));
    }
}
