/*
 * Implements the CAST function: evaluate reads the target type name from args[1], maps it through
 * getTargetType to a numeric type code, then branches on that code to convert args[0]. It returns
 * null when there are fewer than two arguments or the value is null. getPrecision and getScale
 * read the optional third and fourth arguments, except that for time and datetime targets the
 * third argument is the scale. The static parseArgs runs the same three lookups on a parsed call's
 * items, so callers can learn the type, precision and scale before evaluation. castTemporal
 * truncates fractional seconds for time results, and getHelper's lazily built non-lenient parse
 * options let the datetime branch detect time-only strings.
 */
package GalraVio;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.nio.charset.Charset;

public class CastValueFunction extends BaseFunction {

   /**
    * Parse options shared across calls on this instance, created on first use by getHelper.
    */
   private TimeValue.ParseOptions helper;
   /**
    * Reported by isStrictMode; evaluate itself does not read it.
    */
   private boolean strictMode = false;

   /**
    * Create a non-strict-mode instance of this function.
    */
   public CastValueFunction()
   {
      this(false);
   }

   /**
    * Create a function handler.
    *
    * @param strict	true for strict mode, false otherwise.
    */
   public CastValueFunction(boolean strict)
   {
      super("CAST", -99, 2, 255);
      strictMode = strict;
   }

   /**
    * Cast the value to the requested type.
    *
    * @return the value
    */
   @Override
   public Object evaluate(EvalContext ctx, Object[] args) throws Exception
   {
      Object obj = null;
      TypeConverter dc = ctx.getConverter();
      // The value and the target type name are both required; fewer arguments yield null rather
      // than an error.
      if (args == null || args.length <= 1)
         return null;

      // getTargetType throws for unknown or unsupported type names, so a bad type fails before the
      // value is checked, even when the value is null.
      int desiredType = getTargetType(args);
      int scale = getScale(args);
      obj = args[0];
      if (obj == null)
         return null;
      if (desiredType == 91) // date
      {
         // Any non-date value is formatted to text and parsed as a datetime (code 93), then only
         // its year, month and day are kept.
         if (!(obj instanceof SageDate))
            obj = dc.convertString(dc.formatValue(obj), 93, 0);

         SageDate from = (SageDate)obj;
         return DefaultTypeConverter.createDate(from.getYear(), from.getMonth(), from.getDay());
      }

      if (desiredType == 92) // time
      {
         // The UseRSBTime property decides whether castTemporal builds a TimeValue (true) or a
         // datetime-based value (false).
         boolean isRSS = getBooleanProperty(ctx.getProperties(), PropertyKey.UseRSBTime, false);
         if (obj instanceof TimeValue || obj instanceof SageDate)
            return castTemporal(obj, scale, isRSS);
         else
         {
            String s = dc.formatValue(obj);
            // The text is first tried as a plain time; if that fails it is parsed as a datetime
            // and its time part is used, so a full datetime string still yields its time of day.
            try
            {
               return castTemporal(ctx.getValueConverter().convert(s, 92, scale, null), scale, isRSS);
            }
            catch (Exception e)
            {
               // fall back to a datetime conversion
            }
            return castTemporal((SageDate)dc.convertString(s, 93, scale), scale, isRSS);
         }
      }

      if (desiredType == 93) // datetime
      {
         // Set when the input string parses as a strict time, so the converted datetime can be
         // re-anchored to 1900-01-01 keeping only its time.
         boolean truncatedZero = false;
         if (obj instanceof SageDate)
         {
            SageDate d = (SageDate)obj;
            // A tag-2 SageDate is a time-only value. It is anchored to 1900-01-01 so that the
            // result is a full datetime.
            if (d.getTag() == 2)
               obj = new SageDate(1900, 1, 1, d.getHour(), d.getMinute(), d.getSecond(), d.getMillisecond());
            else
               obj = d;
         }
         else if (obj instanceof TimeValue)
         {
            TimeValue tv = (TimeValue)obj;
            obj = new SageDate(1900, 1, 1, tv.getHours(), tv.getMinutes(), tv.getSeconds(), tv.getMilliseconds());
         }
         else
         {
            if (obj instanceof String)
            {
               try
               {
                  // Uses the non-lenient options from getHelper; only success or failure matters,
                  // and the parsed value is discarded.
                  TimeValue.parse((String)obj, getHelper());
                  truncatedZero = true;
               }
               catch (Exception e) { } // not a plain time value
            }

            obj = ctx.getValueConverter().toDateTime(obj, (SageDate)null);
            if (truncatedZero)
            {
               obj = new SageDate(1900, 1, 1, ((SageDate)obj).getHour(),
                     ((SageDate)obj).getMinute(),
                     ((SageDate)obj).getSecond(),
                     ((SageDate)obj).getMillisecond());
            }
         }

         // -1 means no scale was given, and the datetime is then returned untruncated.
         int precisionValue = -1;
         if (args.length >= 3) // check for scale
         {
            precisionValue = ValueUtil.toInt(args[2], -1);
         }
         // Scales above 9 are not truncated at all.
         if (precisionValue > 9) // wouldn't support anything with bigger scale
            return obj;
         if (precisionValue > 3)
         {
            // Scales 4 to 9 truncate the nanoseconds on the clone. For example, scale 6 gives a
            // divisor of 1000, so 123456789 ns becomes 123456000.
            int nanosecond = ((SageDate)obj).getTotalNanos();
            int nanosecond10Digits = (int)(Math.pow(10, 9 - precisionValue));
            nanosecond = (nanosecond / nanosecond10Digits);
            nanosecond = nanosecond * nanosecond10Digits;
            obj = ((SageDate)obj).clone();
            ((SageDate)obj).setNanos(nanosecond);
         }
         else if (precisionValue > -1)
         {
            // The result is rebuilt from the truncated millisecond count as a new SageDate,
            // multiplied back by 10000.
            long milliSeconds = ((SageDate)obj).getTicks() / 10000;
            // For scales 0 to 3 the milliseconds (of the ticks) are truncated. For example, scale 1 gives a
            // carry of 100, so 1234 ms becomes 1200.
            int carryBit = (int)(Math.pow(10, 3 - precisionValue));
            milliSeconds = (milliSeconds / carryBit);    // remove part of millisecond
            milliSeconds = milliSeconds * carryBit;      // pad trailing zeros
            return new SageDate(milliSeconds * 10000); // convert to ticks
         }
         else if (precisionValue != -1)
            throw ErrorFactory.create(ErrorCategory.SQL, "The scale value '{0}' is invalid in CAST function.", precisionValue);
         // Reached for scale -1 or above 9 on the truncation branches above; any negative scale
         // other than -1 has already thrown.
         return obj;
      }

      if (desiredType == -5) // bigint
      {
         if (obj instanceof Boolean)
         {
            Boolean b = (Boolean)obj;
            return b.booleanValue() ? 1L : 0L;
         }
         String s = dc.formatValue(obj);
         BigDecimal bd = new BigDecimal(s);
         BigDecimal around;
         // Values with magnitude below 1 become zero. Others are rounded toward zero to their
         // integer digits, because precision minus scale is the digit count before the point. For
         // example, -12.7 has precision 3 and scale 1, so it is rounded to 2 digits with CEILING,
         // giving -12.
         if (bd.abs().compareTo(BigDecimal.ONE) < 0)
            around = BigDecimal.ZERO;
         else
         {
            if (bd.compareTo(BigDecimal.ZERO) < 0)
               around = bd.round(new MathContext(bd.precision() - bd.scale(), RoundingMode.CEILING));
            else
               around = bd.round(new MathContext(bd.precision() - bd.scale(), RoundingMode.FLOOR));
         }

         try
         {
            // longValueExact throws when the integer does not fit in a long, and that becomes a
            // cast error naming the original text.
            return around.longValueExact();
         }
         catch (Exception e)
         {
            throw FunctionErrors.castError("The value '{0}' can't be cast to LONG.", s);
         }
      }

      if (desiredType == 4) // integer
      {
         if (obj instanceof Boolean)
         {
            Boolean b = (Boolean)obj;
            return b.booleanValue() ? 1 : 0;
         }
         String s = dc.formatValue(obj);
         Double d;
         try
         {
            // Parsing as a double accepts fractional text; intValue then truncates toward zero, so
            // 3.9 gives 3 and -3.9 gives -3.
            d = Double.parseDouble(s);
         }
         catch (Exception ex)
         {
            throw FunctionErrors.castError("The value '{0}' can't be cast to INTEGER.", s);
         }
         // Values outside the int range are rejected instead of being clamped by intValue.
         if (d < Integer.MIN_VALUE || d > Integer.MAX_VALUE)
            throw FunctionErrors.castError("The value '{0}' can't be cast to INTEGER.", s);
         return d.intValue();
      }

      if (desiredType == 5) // smallint
      {
         if (obj instanceof Boolean)
         {
            Boolean b = (Boolean)obj;
            return (short)(b.booleanValue() ? 1 : 0);
         }
         String s = dc.formatValue(obj);
         Float d;
         try
         {
            // A parse failure here is wrapped as an SQL error, not turned into the cast error used
            // for out-of-range values.
            d = Float.parseFloat(s);
         }
         catch (Exception ex)
         {
            throw ErrorFactory.wrap(ex, ErrorCategory.SQL);
         }
         if (d < Short.MIN_VALUE || d > Short.MAX_VALUE)
            throw FunctionErrors.castError("The value '{0}' can't be cast to SHORT", s);
         return d.shortValue();
      }

      if (desiredType == 8) // double
      {
         String s = dc.formatValue(obj);
         // The text forms inf and -inf map directly to infinities; anything else goes through the
         // converter.
         if ("inf".equals(s))
            return Double.POSITIVE_INFINITY;
         else if ("-inf".equals(s))
            return Double.NEGATIVE_INFINITY;
         return dc.convertString(s, desiredType, scale);
      }

      if (desiredType == 6) // float
      {
         String s = dc.formatValue(obj);
         // As for double, inf and -inf become float infinities before the converter is used.
         if ("inf".equals(s))
            return Float.POSITIVE_INFINITY;
         else if ("-inf".equals(s))
            return Float.NEGATIVE_INFINITY;
         return dc.convertString(s, desiredType, scale);
      }

      if (desiredType == 12) // varchar
      {
         // Tag 1 dates format as date only and tag 2 as time only, with milliseconds shown only
         // when nonzero; other SageDates use the converter's formatting.
         if (obj instanceof SageDate)
         {
            SageDate d = (SageDate)obj;
            if (1 == d.getTag())
            {
               return d.format("yyyy-MM-dd");
            }
            else if (2 == d.getTag())
            {
               if (d.getMillisecond() != 0)
                  return d.format("HH:mm:ss.fff");
               else
                  return d.format("HH:mm:ss");
            }

            return dc.formatValue(d);
         }

         if (obj instanceof byte[])
         {
            // Byte arrays are decoded as windows-1252 text, one character per byte.
            return new String((byte[])obj, Charset.forName("windows-1252"));
         }

         return dc.formatValue(obj);
      }

      if (desiredType == 3) // decimal
      {
         // The integer digits in the value's text are counted and compared with precision, and the
         // scale must then fit in the digits left over.
         int precision = getPrecision(args);
         // With no precision given, precision is -1, so any scale of 0 or more throws here.
         if (scale > precision)
            throw ErrorFactory.create(ErrorCategory.SQL, "The scale should be less than or equal to the precision.");
         if (precision > -1)
         {
            String s = dc.formatValue(obj);
            // Empty text yields zero without any precision check.
            if (s == null || s.equals(""))
               return BigDecimal.ZERO;
            boolean positive = true;
            if (s.charAt(0) == '-')
               positive = false;
            // Counts the digits before the decimal point, skipping a leading minus. A lone 0
            // before the point is not counted, so 0.25 has 0 integer digits and 12.5 has 2.
            int currentPrecision = 0;
            boolean processingIntegerPart = true;
            int i = positive ? 0 : 1;
            for (int len = s.length(); i < len; i++)
            {
               if (s.charAt(i) == '.')
               {
                  if (currentPrecision == 1 && i - 1 >= 0 && s.charAt(i - 1) == '0')
                     currentPrecision = 0; // skip leading '0'
                  processingIntegerPart = false; // decimal point
               }
               else if (processingIntegerPart)
               {
                  currentPrecision++;
               }
            }
            // For example, '123.45' as DECIMAL(5,2) counts 3 integer digits, leaving 2 for the
            // scale, so it passes and gives 123.45; with scale 3 it throws below.
            if (precision >= currentPrecision)
            {
               // call the ctx version of convertString to preserve the decimal digits
               BigDecimal decimal = (BigDecimal)ctx.getNumberConverter().convert(s, desiredType, scale, null);
               // An unspecified scale becomes 0, so with the suffix property on, 12.5 cast to
               // DECIMAL(5) is rounded HALF_UP to 13.
               if (scale == -1)
                  scale = 0;
               // scale can't be greater than the maximum number of decimal digits
               int maxDigitsForScale = precision - currentPrecision;
               if (scale > maxDigitsForScale)
                  throw ErrorFactory.create(ErrorCategory.SQL, "The scale '{0}' specified in the CAST function is invalid.", scale);

               // Scale the value so the extra 0s are always added. Defaults to 'true'.
               boolean appendZeroSuffix = LookupUtils.toBoolean(ctx.getProperties().getProperty("AppendZeroSuffixToDecimal"), true);
               // When AppendZeroSuffixToDecimal is false, the converted value keeps whatever scale
               // the converter gave it and is not rounded.
               return appendZeroSuffix ? decimal.setScale(scale, RoundingMode.HALF_UP) : decimal;
            }
            else
            {
               throw ErrorFactory.create(ErrorCategory.SQL, "The precision '{0}' specified in the CAST function is invalid.", precision);
            }
         }
         else
         {
            // it just checks if it's a valid decimal string
            String s = dc.formatValue(obj);
            // Without a precision, scale is passed through as given.
            return dc.convertString(s, desiredType, scale);
         }
      }

      if (desiredType == 16) // boolean
      {
         String s = dc.formatValue(obj);
         // Text the converter rejects as boolean is retried as a decimal: zero gives false and any
         // other number gives true. If that also fails, the original boolean error is rethrown.
         try
         {
            return dc.convertString(s, desiredType, scale);
         }
         catch (Exception e)
         {
            BigDecimal decimal;
            try
            {
               decimal = (BigDecimal)dc.convertString(s, 3, scale);
            }
            catch (Exception ex)
            {
               throw e;
            }
            if (BigDecimal.ZERO.compareTo(decimal) == 0)
               return false;
            return true;
         }
      }

      if (desiredType == -4) // longvarbinary
      {
         throw ErrorFactory.create(ErrorCategory.SQL, "{0} is not supported as a target type for CAST.", desiredType);
      }

      if (desiredType == 66647) // uuid
      {
         // Only a 32-character string is split into 8-4-4-4-12 groups joined by hyphens; any other
         // length, including an already hyphenated form, is returned trimmed but otherwise
         // unchanged.
         String s = dc.formatValue(obj).trim();
         if (s.length() != 32)
            return s;
         String timeHigh = s.substring(0, 8);
         String timeMid = s.substring(8, 12);
         String timeLow = s.substring(12, 16);
         String clockSeqHi = s.substring(16, 20);
         String node = s.substring(20);
         return timeHigh + "-" + timeMid + "-" + timeLow + "-" + clockSeqHi + "-" + node;
      }

      if (desiredType == -2 || desiredType == -3) // binary, varbinary
      {
         return ctx.getValueConverter().toBinary(obj, null, null);
      }

      // Type codes not handled above go through text formatting and the converter.
      return dc.convertString(dc.formatValue(obj), desiredType, scale);
   }

   @Override
   public boolean isStrictMode()
   {
      return strictMode;
   }

   /**
    * Builds an argument array in evaluate's layout from the call's items, leaving slot 0 (the
    * value) null, and returns type, precision and scale in that order. Items beyond the fourth are
    * ignored.
    */
   public static int[] parseArgs(FunctionCall params) throws Exception
   {
      SortList castParameters = params.getItems();
      Object[] castObjParams = new Object[castParameters.size()];
      if (castParameters.size() >= 2) // for getting target type
         castObjParams[1] = ((Criterion)castParameters.get(1)).getFieldRef().asString(null);
      if (castParameters.size() >= 3) // decimal precision
         castObjParams[2] = ((Criterion)castParameters.get(2)).getFieldRef().asInt(-1);
      if (castParameters.size() >= 4) // decimal scale
         castObjParams[3] = ((Criterion)castParameters.get(3)).getFieldRef().asInt(-1);

      int[] res = new int[3];
      res[0] = getTargetType(castObjParams);   // target type
      res[1] = getPrecision(castObjParams);    // precision
      res[2] = getScale(castObjParams);        // scale

      return res;
   }

   /**
    * Normalizes the name, folds its synonyms onto one canonical name and returns that name's code.
    * The checks run in order, so datetime-prefixed names are caught before the broader date
    * prefix; real maps to float, while float maps to double.
    */
   public static int getTargetType(Object[] args) throws Exception
   {
      String targetType = (String)args[1];
      targetType = LookupUtils.normalize(targetType);
      if (targetType.equals("varchar") || targetType.equals("string") || targetType.equals("nvarchar") ||
            targetType.equals("nchar") || targetType.equals("char") || targetType.equals("text") || targetType.equals("ntext"))
         targetType = "string";
      else if (targetType.equals("tinyint"))
         targetType = "tinyint";
      else if (targetType.equals("short") || targetType.equals("smallint") || targetType.equals("int16"))
         targetType = "short";
      else if (targetType.equals("int") || targetType.equals("integer") || targetType.equals("int32"))
         targetType = "int";
      else if (targetType.equals("long") || targetType.equals("bigint") || targetType.equals("int64"))
         targetType = "long";
      else if (targetType.equals("real"))
         targetType = "float";
      else if (targetType.equals("double") || targetType.equals("float"))
         targetType = "double";
      else if (targetType.equals("decimal") || targetType.equals("numeric") || targetType.equals("number"))
         targetType = "decimal";
      else if (targetType.equals("bool") || targetType.equals("boolean") || targetType.equals("bit"))
         targetType = "boolean";
      else if (targetType.startsWith("datetime") || targetType.equals("timestamp"))
         targetType = "datetime";
      else if (targetType.startsWith("date"))
         targetType = "date";
      else if (targetType.equals("time"))
         targetType = "time";
      else if (targetType.equals("guid") || targetType.equals("uuid"))
         targetType = "uuid";
      else if (targetType.equals("binary"))
         targetType = "binary";
      else if (targetType.equals("varbinary"))
         targetType = "varbinary";
      else if (targetType.equals("longvarbinary"))
         throw ErrorFactory.create(ErrorCategory.SQL, "{0} is not supported as a target type for CAST.", new Object[] { targetType });
      else
         throw ErrorFactory.create(ErrorCategory.SQL, "Unknown datatype: {0}.", new Object[] { targetType });

      return TimeSource.toTypeCode(targetType);
   }

   /**
    * Precision comes from the third argument, or is -1 when there is none.
    */
   public static int getPrecision(Object[] args) throws Exception
   {
      try
      {
         if (args.length < 3)
            return -1;
         return ValueUtil.toInt(args[2], -1);
      }
      catch (Exception e)
      {
         throw ErrorFactory.wrap(e, ErrorCategory.SQL);
      }
   }

   /**
    * For time and datetime targets the third argument is the scale; other targets take it from the
    * fourth argument, after the precision. -1 means no scale.
    */
   public static int getScale(Object[] args) throws Exception
   {
      try
      {
         int desiredType = getTargetType(args);
         if (desiredType == 93 || desiredType == 92)
         {
            if (args.length >= 3) // check for scale
            {
               return  ValueUtil.toInt(args[2], -1);
            }
            else      // no scale value
            {
               return -1;
            }
         }
         if (args.length < 4)   // check for fourth parameter
            return -1;
         return ValueUtil.toInt(args[3], -1);
      }
      catch (Exception e)
      {
         throw ErrorFactory.wrap(e, ErrorCategory.SQL);
      }
   }

   /**
    * Converts a SageDate or TimeValue to a time result truncated to scale fractional digits. A
    * SageDate becomes a TimeValue in RSS mode, or otherwise a value built by createDateTime; a
    * TimeValue input stays a TimeValue. Scale -1 keeps all digits, and scales below -1 throw.
    */
   private Object castTemporal(Object value, int scale, boolean isRSS) throws Exception
   {
      if (value instanceof SageDate)
      {
         SageDate v = (SageDate)value;
         if (isRSS)
         {
            // scale -1 keeps all fractional digits
            if (scale == -1)
               return TimeValue.create(v.getHour(), v.getMinute(), v.getSecond(), v.getTotalNanos());
            else if (scale > -1)
            {
               // format datetime to time with scale
               int nanos = (int)(v.getTicks() % 10000000) * 100;
               // Ticks modulo 10000000, times 100, give the nanos within the second. With scale 2
               // the divisor is 10^7, so 123456700 becomes 120000000; scales above 9 keep every
               // digit.
               if (scale <= 9)
               {
                  int len = (int)Math.pow(10, 9 - scale);
                  nanos = (nanos / len);
                  nanos = nanos * len;
               }
               return TimeValue.create(v.getHour(), v.getMinute(), v.getSecond(), nanos);
            }
            else
               throw ErrorFactory.create(ErrorCategory.SQL, "The scale value '{0}' is invalid in CAST function.", scale);
         }
         else
         {
            if (scale == -1)
            {
               SageDate ret = DefaultTypeConverter.createDateTime(v.getHour(), v.getMinute(), v.getSecond(), v.getMillisecond());
               int nanosecond = v.getTotalNanos();
               if (nanosecond != 0)
                  ret.setNanos(nanosecond);
               return ret;
            }
            else if (scale > -1)
            {
               int nanosecond = v.getTotalNanos();
               // Scale 9 and above leave the nanos alone. The millisecond part goes to
               // createDateTime, and setNanos is called only when digits below a millisecond
               // remain.
               if (scale < 9)
               {
                  int len = (int)Math.pow(10, 9 - scale);
                  nanosecond = (nanosecond / len);
                  nanosecond = nanosecond * len;
               }
               SageDate ret = DefaultTypeConverter.createDateTime(v.getHour(), v.getMinute(), v.getSecond(), nanosecond / 1000000);
               if (nanosecond % 1000000 > 0)
                  ret.setNanos(nanosecond);
               return ret;
            }
            else
            {
               throw ErrorFactory.create(ErrorCategory.SQL, "The scale value '{0}' is invalid in CAST function.", scale);
            }
         }
      }
      else
      {
         // A TimeValue with no scale is returned as the same object.
         if (scale == -1)
            return value;
         else if (scale > -1)
         {
            TimeValue v = (TimeValue)value;
            int nanos = (int)v.getNanos();
            if (scale <= 9)
            {
               int len = (int)Math.pow(10, 9 - scale);
               nanos = (nanos / len);
               nanos = nanos * len;
            }
            return TimeValue.create(v.getHours(), v.getMinutes(), v.getSeconds(), nanos);
         }
         else
            throw ErrorFactory.create(ErrorCategory.SQL, "The scale value '{0}' is invalid in CAST function.", scale);
      }
   }

   /**
    * Creates the options once, turns lenient off, and reuses the same object on later calls.
    */
   private TimeValue.ParseOptions getHelper()
   {
      if (helper == null)
      {
         helper = TimeValue.createParseOptions();
         helper.lenient = false;
      }
      return helper;
   }
}
