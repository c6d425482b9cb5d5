/*
 * Stores a time span as a signed whole-second count plus a nanosecond part, negated together for
 * negative values. The getters derive hours, minutes and seconds from the second count. format
 * renders an optional day count and H:M:S with a fraction. The add methods delegate to base-class
 * shift helpers and store the fields they return. compareTo orders another TimeOfDay by seconds,
 * then nanos.
 */
package GalraVio;

import java.sql.Time;
import java.util.TimeZone;

class TimeOfDay extends TimeValue {
   protected TimeOfDay(boolean negative, int days, int hours, int minutes, int seconds, int nanos)
   {
      super();

      // Days fold into seconds, so 1 day 2 h 3 min 4 s gives 93784 seconds.
      this.seconds = days * 24 * 3600 + hours * 3600 + minutes * 60 + seconds;
      this.nanos = nanos;

      if (negative)
      {
         this.seconds = -this.seconds;
         this.nanos = -nanos;
      }
   }

   private TimeOfDay(int seconds, int nanos)
   {
      this.seconds = seconds;
      this.nanos = nanos;
   }

   @Override
   public int getHours()
   {
      // Hours wrap at 24, so 93784 seconds gives 2. For negative counts, Java's remainder makes
      // these getters negative too.
      return seconds / 3600 % 24;
   }

   @Override
   public int getMinutes()
   {
      return seconds / 60 % 60;
   }

   @Override
   public int getSeconds()
   {
      return seconds % 60;
   }

   @Override
   public int getMilliseconds()
   {
      return nanos / 1000000;
   }

   @Override
   public long getNanos()
   {
      return nanos;
   }

   @Override
   public Time toTime()
   {
      // Subtracts the default zone's raw offset, which excludes daylight saving, so the Time reads
      // as this clock time in the local zone.
      return new Time(seconds * 1000 + nanos / 1000000 - TimeZone.getDefault().getRawOffset());
   }

   @Override
   public void addHours(int hours)
   {
      seconds = shiftHours(seconds, hours);
   }

   @Override
   public void addMinutes(int minutes)
   {
      seconds = shiftMinutes(seconds, minutes);
   }

   @Override
   public void addSeconds(int seconds)
   {
      this.seconds = shiftSeconds(this.seconds, seconds);
   }

   @Override
   public void addMilliseconds(int millis)
   {
      int[] ret = shiftMilliseconds(seconds, nanos, millis);
      seconds = ret[0];
      nanos = ret[1];
   }

   @Override
   public TimeValue copy()
   {
      return new TimeOfDay(seconds, nanos);
   }

   @Override
   public String format(TimeValue.FormatOptions options)
   {
      StringBuilder buf = new StringBuilder(23);

      // Works on the absolute value and prints a single minus sign, so -90 seconds formats as
      // -00:01:30.
      int total = Math.abs(seconds);
      int hours = 0;

      if (seconds < 0)
         buf.append("-");

      // Without flag bit 1 the hours do not wrap, so 93784 seconds prints as 26:03:04.
      if ((options.flags & 1) != 0) // count days
      {
         int days = total / 24 / 3600;
         hours = total / 3600 % 24;

         buf.append(days).append(options.daySeparator);
      }
      else
         hours = total / 3600;

      int minutes = total / 60 % 60;
      int seconds = total % 60;

      buf.append(hours < 10 ? "0" : "").append(hours)
      .append(minutes < 10 ? ":0" : ":").append(minutes)
      .append(seconds < 10 ? ":0" : ":").append(seconds);

      // A fraction is appended through the base helper only when nanos is nonzero.
      int units = Math.abs(nanos);
      if (units > 0)
         appendFraction(buf, units);

      return buf.toString();
   }

   @Override
   public int hashCode()
   {
      return seconds ^ nanos;
   }

   @Override
   public int compareTo(TimeValue t)
   {
      // Another TimeOfDay is compared field by field; any other TimeValue goes to the base
      // comparison.
      if (t instanceof TimeOfDay)
      {
         if (this.seconds > ((TimeOfDay)t).seconds)
            return 1;

         if (this.seconds < ((TimeOfDay)t).seconds)
            return -1;

         // The seconds are equal here, so the nanos difference decides the order.
         int u = nanos - ((TimeOfDay)t).nanos;

         if (u > 0)
            return 1;

         if (u < 0)
            return -1;

         return 0;
      }
      else
         return super.compareTo(t);
   }

   @Override
   public Object clone() throws CloneNotSupportedException
   {
      return copy();
   }

   private int seconds;
   private int nanos;
}
