package GalraVio;

import java.sql.Time;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A time of day (or a span of time) with nanosecond precision, as the driver holds TIME values.
 * TimeOfDay is the one kind; the static methods build and parse values.
 */
abstract class TimeValue implements Comparable<TimeValue>, Cloneable {

   /** How format writes a value: flag bit 1 writes days before the hours, then daySeparator. */
   public static class FormatOptions {
      public int flags;
      public String daySeparator = ".";
   }

   /** Parse settings: lenient also takes the time part of a text that carries a date. */
   public static class ParseOptions {
      public boolean lenient = true;
      /** When false, a zone offset in the text is turned into the local zone's time. */
      public boolean ignoreTimeZone;
   }

   /** The converter's time settings. */
   public static class TimeOptions extends ParseOptions {
   }

   protected TimeValue() {
   }

   public abstract int getHours();

   public abstract int getMinutes();

   public abstract int getSeconds();

   public abstract int getMilliseconds();

   public abstract long getNanos();

   public abstract Time toTime();

   public abstract void addHours(int hours);

   public abstract void addMinutes(int minutes);

   public abstract void addSeconds(int seconds);

   public abstract void addMilliseconds(int millis);

   public abstract TimeValue copy();

   public abstract String format(FormatOptions options);

   public int getHour() {
      return getHours();
   }

   public int getMinute() {
      return getMinutes();
   }

   public int getSecond() {
      return getSeconds();
   }

   public int getMillisecond() {
      return getMilliseconds();
   }

   public int compareTo(TimeValue t) {
      int[] a = {getHours(), getMinutes(), getSeconds()};
      int[] b = {t.getHours(), t.getMinutes(), t.getSeconds()};
      for (int i = 0; i < a.length; i++) {
         if (a[i] != b[i])
            return a[i] < b[i] ? -1 : 1;
      }
      return Long.compare(getNanos(), t.getNanos());
   }

   @Override
   public String toString() {
      return format(new FormatOptions());
   }

   protected static int shiftHours(int seconds, int hours) {
      return seconds + hours * 3600;
   }

   protected static int shiftMinutes(int seconds, int minutes) {
      return seconds + minutes * 60;
   }

   protected static int shiftSeconds(int seconds, int delta) {
      return seconds + delta;
   }

   /** Adds millis to a value held as seconds plus nanos; returns the new {seconds, nanos}, both with the sign of the total. */
   protected static int[] shiftMilliseconds(int seconds, int nanos, int millis) {
      long total = seconds * 1000000000L + nanos + millis * 1000000L;
      return new int[] {(int)(total / 1000000000L), (int)(total % 1000000000L)};
   }

   /** Writes '.' and the fraction of a second given in nanos, without trailing zeros. */
   protected static void appendFraction(StringBuilder buf, int nanos) {
      String digits = Integer.toString(1000000000 + nanos).substring(1);
      int end = digits.length();
      while (end > 1 && digits.charAt(end - 1) == '0')
         end--;
      buf.append('.').append(digits, 0, end);
   }

   /** A time from hours, minutes, seconds and nanoseconds; the hours are not wrapped at 24. */
   public static TimeValue create(int hours, int minutes, int seconds, int nanos) {
      return new TimeOfDay(false, 0, hours, minutes, seconds, nanos);
   }

   /** A time from hours, minutes, seconds and milliseconds. */
   public static TimeValue of(int hours, int minutes, int seconds, int millis) {
      return create(hours, minutes, seconds, millis * 1000000);
   }

   /** The wall-clock time of a java.sql.Time in the default zone. */
   public static TimeValue fromTime(Time time) {
      java.time.LocalTime t = time.toLocalTime();
      int millis = (int)Math.floorMod(time.getTime(), 1000L);
      return of(t.getHour(), t.getMinute(), t.getSecond(), millis);
   }

   public static TimeOptions defaultOptions() {
      return new TimeOptions();
   }

   public static ParseOptions createParseOptions() {
      return new ParseOptions();
   }

   /**
    * Parses "[-]h:mm[:ss[.fffffffff]]" with an optional AM/PM word and an optional zone ("Z", "+hh:mm",
    * "+hhmm"). Lenient options also take the time part of a date and time text ("yyyy-MM-dd hh:mm:ss",
    * "yyyy-MM-ddThh:mm:ss"). Anything else is an error.
    */
   public static TimeValue parse(String text, ParseOptions options) throws ConversionException {
      if (text == null)
         throw error(text);
      String s = text.trim();
      if (options.lenient) {
         int sep = Math.max(s.indexOf('T'), s.indexOf(' '));
         if (sep > 0 && s.lastIndexOf('-', sep) > 0 && s.indexOf(':') > sep)
            s = s.substring(sep + 1).trim();
      }
      int pos = 0;
      boolean negative = false;
      if (s.startsWith("-")) {
         negative = true;
         pos = 1;
      }
      int[] parts = new int[3];
      int count = 0;
      int nanos = 0;
      while (count < 3) {
         int start = pos;
         while (pos < s.length() && Character.isDigit(s.charAt(pos)))
            pos++;
         if (pos == start || pos - start > 9)
            throw error(text);
         parts[count++] = Integer.parseInt(s.substring(start, pos));
         if (pos < s.length() && s.charAt(pos) == ':' && count < 3)
            pos++;
         else
            break;
      }
      if (count < 2)
         throw error(text);
      if (count == 3 && pos < s.length() && (s.charAt(pos) == '.' || s.charAt(pos) == ',')) {
         int start = ++pos;
         while (pos < s.length() && Character.isDigit(s.charAt(pos)))
            pos++;
         String frac = s.substring(start, pos);
         if (frac.isEmpty())
            throw error(text);
         nanos = Integer.parseInt((frac + "000000000").substring(0, 9));
      }
      String rest = s.substring(pos).trim();
      int hours = parts[0];
      if (!rest.isEmpty()) {
         String upper = rest.toUpperCase(Locale.ROOT);
         if (upper.startsWith("AM") || upper.startsWith("PM")) {
            if (hours < 1 || hours > 12)
               throw error(text);
            hours = hours % 12 + (upper.startsWith("PM") ? 12 : 0);
            rest = rest.substring(2).trim();
         }
      }
      int zoneShift = 0;
      if (!rest.isEmpty()) {
         int offset = parseOffset(rest);
         if (offset == Integer.MIN_VALUE)
            throw error(text);
         if (!options.ignoreTimeZone)
            zoneShift = TimeZone.getDefault().getRawOffset() / 1000 - offset;
      }
      if (parts[1] > 59 || parts[2] > 59)
         throw error(text);
      TimeOfDay value = new TimeOfDay(negative, 0, hours, parts[1], parts[2], nanos);
      if (zoneShift != 0) {
         int total = hours * 3600 + parts[1] * 60 + parts[2] + zoneShift;
         value = new TimeOfDay(false, 0, 0, 0, Math.floorMod(total, 86400), nanos);
      }
      return value;
   }

   // "Z", "+hh:mm", "+hhmm" or "+hh" as seconds east of UTC; Integer.MIN_VALUE when it is none of these.
   private static int parseOffset(String zone) {
      if (zone.equalsIgnoreCase("Z"))
         return 0;
      char sign = zone.charAt(0);
      if (sign != '+' && sign != '-')
         return Integer.MIN_VALUE;
      String digits = zone.substring(1).replace(":", "");
      if (!(digits.length() == 2 || digits.length() == 4) || !LookupUtils.isNumber(digits, false))
         return Integer.MIN_VALUE;
      int h = Integer.parseInt(digits.substring(0, 2));
      int m = digits.length() == 4 ? Integer.parseInt(digits.substring(2)) : 0;
      int seconds = h * 3600 + m * 60;
      return sign == '-' ? -seconds : seconds;
   }

   /**
    * Tries each pattern in turn (with convertPatterns, .NET letters such as fff and tt are turned into
    * Java ones) and returns the time of the first one that matches the whole text. When none matches,
    * throwException decides between an error and null.
    */
   public static TimeValue parseWithFormats(String text, String[] formats, boolean convertPatterns, boolean throwException,
         Locale locale) throws ConversionException {
      if (formats != null && text != null) {
         for (String format : formats) {
            if (LookupUtils.isNullOrEmpty(format))
               continue;
            try {
               SageDate date = SageDate.parseUsingPattern(text, format, false, convertPatterns, locale);
               return create(date.getHour(), date.getMinute(), date.getSecond(), date.getMillisecond() * 1000000
                     + date.getTotalNanos() % 1000000);
            } catch (Exception e) {
               // try the next pattern
            }
         }
      }
      if (throwException)
         throw error(text);
      return null;
   }

   /** Parses with the locale's own time formats, from the shortest style to the fullest. */
   public static TimeValue parseLocalized(String text, Locale locale) throws ConversionException {
      if (text == null)
         throw error(text);
      if (locale == null)
         locale = Locale.getDefault();
      String s = text.trim();
      int[] styles = {DateFormat.SHORT, DateFormat.MEDIUM, DateFormat.LONG, DateFormat.FULL};
      for (int style : styles) {
         SimpleDateFormat format = (SimpleDateFormat)DateFormat.getTimeInstance(style, locale);
         format.setLenient(false);
         ParsePosition pos = new ParsePosition(0);
         Date date = format.parse(s, pos);
         if (date != null && pos.getIndex() == s.length()) {
            java.util.Calendar cal = format.getCalendar();
            cal.setTime(date);
            return of(cal.get(java.util.Calendar.HOUR_OF_DAY), cal.get(java.util.Calendar.MINUTE),
                  cal.get(java.util.Calendar.SECOND), cal.get(java.util.Calendar.MILLISECOND));
         }
      }
      throw error(text);
   }

   private static ConversionException error(String text) {
      return ErrorFactory.create(ErrorCategory.CORE, "Error parsing time value [{0}].", text);
   }
}
