package GalraVio;

/**
 * Reads a time span written as [-]d, [-][d.]hh:mm[:ss[.fffffff]] and gives its length in ticks
 * (100 ns units).
 */
class TimeSpanParser {

    private final long ticks;

    private TimeSpanParser(long ticks) {
        this.ticks = ticks;
    }

    public long getTicks() {
        return ticks;
    }

    public static TimeSpanParser parse(String text) throws ConversionException {
        if (text == null) {
            throw error(text);
        }
        String s = text.trim();
        boolean negative = s.startsWith("-");
        if (negative) {
            s = s.substring(1);
        }
        long days = 0;
        long hours = 0;
        long minutes = 0;
        long seconds = 0;
        long fraction = 0;
        int colon = s.indexOf(':');
        if (colon < 0) {
            days = number(s, text, Integer.MAX_VALUE);
        } else {
            int dot = s.indexOf('.');
            String time = s;
            if (dot > -1 && dot < colon) {
                days = number(s.substring(0, dot), text, Integer.MAX_VALUE);
                time = s.substring(dot + 1);
            }
            String[] parts = time.split(":", -1);
            if (parts.length > 3) {
                throw error(text);
            }
            hours = number(parts[0], text, 23);
            minutes = number(parts[1], text, 59);
            if (parts.length == 3) {
                String sec = parts[2];
                int point = sec.indexOf('.');
                if (point > -1) {
                    String digits = sec.substring(point + 1);
                    if (digits.isEmpty() || digits.length() > 7) {
                        throw error(text);
                    }
                    fraction = number((digits + "0000000").substring(0, 7), text, 9999999);
                    sec = sec.substring(0, point);
                }
                seconds = number(sec, text, 59);
            }
        }
        long total = (((days * 24 + hours) * 60 + minutes) * 60 + seconds) * 10000000L + fraction;
        return new TimeSpanParser(negative ? -total : total);
    }

    private static long number(String digits, String text, long max) throws ConversionException {
        if (!LookupUtils.isNumber(digits, false) || digits.length() > 10) {
            throw error(text);
        }
        long value = Long.parseLong(digits);
        if (value > max) {
            throw error(text);
        }
        return value;
    }

    private static ConversionException error(String text) {
        return ErrorFactory.create(ErrorCategory.CORE, "Error parsing time span value [{0}].", text);
    }
}
